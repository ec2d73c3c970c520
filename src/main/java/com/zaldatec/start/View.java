/*
 * Bridges Android's GL surface and input to the engine. Surface creation, size changes and frames
 * arrive on the GL thread as Native.ST, Native.RS and a frame call pair. Touches become start,
 * move and end calls per pointer, keyed by pointer id.
 */
package com.zaldatec.start;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's OpenGL ES 2 surface, and its own renderer: the engine draws each frame on the GL
 * thread and gets every touch from onTouchEvent.
 */
public class View extends GLSurfaceView implements GLSurfaceView.Renderer
{
    public View(Context aContext)
    {
        super(aContext);
        // Set before setRenderer, since GLSurfaceView applies the client version only when it is
        // set before the renderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 aGl, EGLConfig aConfig)
    {
        Native.ST();
    }

    @Override
    public void onSurfaceChanged(GL10 aGl, int aWidth, int aHeight)
    {
        Native.RS(aWidth, aHeight);
    }

    @Override
    public void onDrawFrame(GL10 aGl)
    {
        // Java.ML runs first, so what it sends each frame, such as the AC line StartActivityTest
        // checks, reaches the engine before Native.ML.
        Java.ML();
        Native.ML();
    }

    @Override
    public boolean onTouchEvent(MotionEvent anEvent)
    {
        // The action index only matters for down and up; move and cancel loop over every pointer
        // instead.
        int index = anEvent.getActionIndex();
        switch (anEvent.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointer ids rather than indices are sent, so a finger keeps its number while
                // others lift; e.g. a second finger down at 30, 40 gives TS 1 30 40.
                Native.TS(anEvent.getPointerId(index), anEvent.getX(index), anEvent.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < anEvent.getPointerCount(); i++)
                {
                    Native.TM(anEvent.getPointerId(i), anEvent.getX(i), anEvent.getY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                Native.TE(anEvent.getPointerId(index), anEvent.getX(index), anEvent.getY(index));
                break;
            case MotionEvent.ACTION_CANCEL:
                // Every pointer is gone at once.
                for (int i = 0; i < anEvent.getPointerCount(); i++)
                {
                    Native.TE(anEvent.getPointerId(i), anEvent.getX(i), anEvent.getY(i));
                }
                break;
        }
        // Every event is consumed, even unlisted types, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }
}
