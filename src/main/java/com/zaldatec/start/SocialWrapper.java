/*
 * Collects one set of share content (text, link and an optional PNG image) in static fields and
 * sends it to Facebook, Twitter or the online wrapper for Google+. Callers set the content through
 * ShareText, ShareUrl and ShareImage first, then call FacebookPost, Tweet or GooglePlusPost, which
 * read those fields. The activity must forward its lifecycle calls and onActivityResult so that
 * the Facebook helper tracks the activity and the Twitter OAuth redirect is picked up in onCreate.
 * Facebook and Twitter outcomes are passed to Native.SR as one SHARE_TARGET_ code and one
 * SHARE_RESULT_ code.
 */
package com.zaldatec.start;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.File;
import java.io.FileOutputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class SocialWrapper 
{	
	public final static String	TAG					= "SocialWrapper";
	/**
	 * These target and result codes are the values handed to Native.SR, so the target tells which
	 * service a result belongs to.
	 */
	public static final int		SHARE_TARGET_UNKNOWN	= 0;
	public static final int		SHARE_TARGET_TWITTER	= 1;
	public static final int		SHARE_TARGET_FACEBOOK	= 2;
	public static final int		SHARE_TARGET_GOOGLE		= 3;
	public static final int		SHARE_RESULT_UNKNOWN	= 0;
	public static final int		SHARE_RESULT_SUCCESS	= 1;
	public static final int		SHARE_RESULT_FAIL		= 2;
	
	/**
	 * Pending share content is set by the Share methods and read by the post paths. It stays until
	 * replaced, so the same content can be posted to several services.
	 */
	static String s_shareText	= null;
	static String s_shareUrl	= null;
	static File   s_shareFile	= null;
	
	// FACEBOOK
	// ********************************************
	
	private static UiLifecycleHelper	s_facebookHelper	= null;
	/**
	 * Given to the helper's onActivityResult, so native share dialog results arrive as FAIL or
	 * SUCCESS for the Facebook target.
	 */
	static FacebookDialog.Callback		s_facebookCallback	= null;
    
	// TWITTER
	// ********************************************
	
	private static Twitter twitter						= null;
	/**
	 * The client and request token are kept between TwitterLoginStart and TwitterLogInComplete,
	 * because the verifier that comes back from the browser can only be exchanged with this same
	 * request token.
	 */
	private static RequestToken requestToken			= null;
	static String TWITTER_CONSUMER_KEY	= "YOUR_TWITTER_CONSUMER_KEY";
	static String TWITTER_CONSUMER_SECRET= "YOUR_TWITTER_CONSUMER_SECRET";	 
	static String PREFERENCE_NAME = "twitter_oauth";	 
	    
	/**
	 * These are keys inside the preferences file named TAG. Only the boolean login flag decides
	 * whether the saved token is used.
	 */
	static final String PREF_KEY_OAUTH_TOKEN 	 	= "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET 	 	= "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN 	 	= "isTwitterLogedIn";
	/**
	 * The authorisation page redirects here. onCreate recognises the relaunch by this prefix on
	 * the intent data.
	 */
	static final String TWITTER_CALLBACK_URL 	 	= "oauth://com.zaldatec.start";	 
	static final String URL_TWITTER_AUTH 	 	 	= "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER 	= "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN 	= "oauth_token";
	
    // onCreate
    public static void onCreate(Activity anActivity, Bundle savedInstanceState) 
    {
		// Facebook
		// ********************************************
		     	    
    	s_facebookHelper 	= new UiLifecycleHelper(anActivity, null);
    	// Lets the helper restore pending Facebook calls from the saved state.
    	s_facebookHelper.onCreate(savedInstanceState);
    	s_facebookCallback 	= new FacebookDialog.Callback() 
		{
    		@Override
    		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
    		{
    			Native.SR(SHARE_TARGET_FACEBOOK, SHARE_RESULT_FAIL);
    		}
    
    		@Override
    		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
    		{
    			Native.SR(SHARE_TARGET_FACEBOOK, SHARE_RESULT_SUCCESS);
    		}
		};    	
		
		// Twitter
		// ********************************************
		
		if (!HaveTwitterAccessToken()) 
        {
        	// After authorising, the browser starts the activity with the callback URI, which
        	// carries oauth_verifier, as its data. Once the login flag has been saved, this check
        	// is skipped and the launch intent is ignored.
        	Uri uri = anActivity.getIntent().getData();
            if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL)) 
            {
            	// oAuth verifier
                TwitterLogInComplete(uri);
            }
        }		
    }
    
    public static void onDestroy() 
	{
		// The null checks make these lifecycle calls do nothing when they come before onCreate or
		// after onDestroy.
		if (s_facebookHelper != null)
		{
			s_facebookHelper.onDestroy();
			s_facebookHelper = null;
		}
		s_facebookCallback = null;    	
	}
	
    public static void onPause() 
    {
    	if (s_facebookHelper != null)
    		s_facebookHelper.onPause();
    }
	
    public static void onResume() 
    {
    	if (s_facebookHelper != null)
    		s_facebookHelper.onResume();
    }
	
    public static void onSaveInstanceState(Bundle aBundle) 
    {
    	if (s_facebookHelper != null)
    		s_facebookHelper.onSaveInstanceState(aBundle);
    }
	
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	boolean hasHandled = false; 
    	// The helper completes pending FacebookDialog calls through s_facebookCallback. The active
    	// session then receives the same result, so a login started by FacebookPost can finish.
    	if (s_facebookHelper != null)
    		s_facebookHelper.onActivityResult(requestCode, resultCode, data, s_facebookCallback);

    	if (com.facebook.Session.getActiveSession() != null)
    	{
    		com.facebook.Session.getActiveSession().onActivityResult(Java.s_activity, requestCode, resultCode, data);
    	}
    	
    	return hasHandled;
    }
	
	public static void ShareText(String aString) 
	{
		s_shareText = aString;
	}
	
	public static void ShareUrl(String aString) 
	{
		s_shareUrl = aString;
	}
	
	/**
	 * Expects ARGB_8888 pixels row by row, width*height ints in all; for example, 2 by 3 needs 6
	 * ints. The previous file is dropped first, so a null image or a zero size leaves the share
	 * without an image.
	 */
	public static void ShareImage(int image[], int width, int height) 
	{
		s_shareFile = null;
		if (image != null && width > 0 && height > 0)
        {
			Bitmap bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
            String fname = Environment.getExternalStorageDirectory() + File.separator + "chimpact2.png";
            s_shareFile = new File(fname);
            try
            {
                // Deleting and then recreating the file replaces any image left by an earlier
                // share at this fixed path.
                s_shareFile.delete();
                s_shareFile.createNewFile();
                FileOutputStream ostream = new FileOutputStream(s_shareFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.close();
            } 
            catch(Exception e) 
            {
            	// On any write failure the file is cleared, so later posts leave out the image
            	// instead of attaching a partial PNG.
            	s_shareFile = null;
            }
        }
	}
	
	public static void FacebookPost()
	{
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		if (session == null) 
		{
		    session = new com.facebook.Session(Java.s_activity);
		    com.facebook.Session.setActiveSession(session);
		}

		// A session that is neither opened nor closed is opened for read directly. Otherwise
		// openActiveSession opens a fresh one and may show the login UI. Either way statusCallback
		// shows the feed dialog once the session is open.
		if (!session.isOpened() && !session.isClosed())
		{
			session.openForRead(new com.facebook.Session.OpenRequest(Java.s_activity).setCallback(statusCallback));					
		}
		else		
		{
		    com.facebook.Session.openActiveSession(Java.s_activity, true, statusCallback);
		}
	}
	
	public static void Tweet()
	{
		// With a saved login, the post runs on the calling thread. Without one, login starts, and
		// posting happens later, after the browser redirect reaches onCreate.
		if (!HaveTwitterAccessToken())
        {
        	TwitterLoginStart();
        }
        else
        {
        	TwitterPost();
        }		
	}
	
	public static void GooglePlusPost()
	{
		if (Java.s_onlineWrapper != null)
		{
			// Only the Google+ online wrapper (type 1) can post
			if (Java.s_onlineWrapper.Type() == 1)
			{
				Java.s_onlineWrapper.Post(s_shareText, s_shareUrl, s_shareFile);
			}
		}		
	}
	
	private static void publishFeedDialog() 
	{
		// The app's own label becomes the name of the feed story.
		int resId = Java.s_activity.getApplicationInfo().labelRes;
		String label = Java.s_activity.getString(resId);
	    Bundle params = new Bundle();
	    params.putString("name", label);
	    params.putString("description", s_shareText);
	    params.putString("link", s_shareUrl);

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(Java.s_activity,
	        		com.facebook.Session.getActiveSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() 
	        {
	            @Override
	            public void onComplete(Bundle values, FacebookException error) 
	            {
	            	// Starts as FAIL: a cancelled dialog gives no error but also no post_id, so
	            	// only a returned post_id counts as SUCCESS.
	            	int result = SHARE_RESULT_FAIL;
	                if (error == null)
	                {
	                    final String postId = values.getString("post_id");
	                    if (postId != null) 
	                    {
	                    	result = SHARE_RESULT_SUCCESS;
	                    } 
	                }
	                Native.SR(SHARE_TARGET_FACEBOOK, result);
	            }
	        })
	        .build();
	    feedDialog.show();
	}	

	// Shows the feed dialog once the Facebook session is open
	private static Session.StatusCallback statusCallback = new Session.StatusCallback() 
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			// Session exceptions are only logged, and no result code is passed for a failed
			// Facebook login.
			if (exception != null)
			{
				Log.d(TAG, "Exception: " + exception);
			}
			if (state.isOpened())
			{
				publishFeedDialog();
			}
		} 		
	};	
	
	// TWITTER *** START
	
    private static void TwitterLoginStart()
    {
    	if (!HaveTwitterAccessToken())
		{
    		// Start login process
    		Thread loginThread = new Thread(new Runnable() 
    		{
				@Override
				public void run() 
				{
			    	ConfigurationBuilder builder = new ConfigurationBuilder();
			    	builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			    	builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
					 	 
			    	Configuration configuration = builder.build();
			    	TwitterFactory factory = new TwitterFactory(configuration);
                    // Stored in the static field because TwitterLogInComplete needs this instance
                    // to exchange the verifier.
                    twitter = factory.getInstance();
                     		                     		                     		
                    try 
                    {
						// This network call runs on this background thread. The request token
						// embeds the callback URL, and ACTION_VIEW opens its authentication page
						// in a browser.
						requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
						Java.s_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
					} 
                    catch (TwitterException e) 
                    {
						e.printStackTrace();
						Native.SR(SHARE_TARGET_TWITTER, SHARE_RESULT_FAIL);
					}
				}
			});
    		loginThread.setPriority(Thread.MAX_PRIORITY);
    		loginThread.start();
		} 
    	else 
    	{
            new Thread(new Runnable() 
            {
				@Override
				public void run(){TwitterPost();}
			}).start();
        }
    }
    
    private static void TwitterPost()
    {
    	// update status
		try 
		{
			 // Builds a new client from the saved access token instead of reusing the login
			 // client, so posting also works in later runs of the app.
			 ConfigurationBuilder builder = new ConfigurationBuilder();
		     builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
		     builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		
		     SharedPreferences prefs = Java.s_activity.getSharedPreferences(TAG,Context.MODE_PRIVATE);
		     String access_token = prefs.getString(PREF_KEY_OAUTH_TOKEN, "");
		     String access_token_secret = prefs.getString(PREF_KEY_OAUTH_SECRET, "");
		
		     AccessToken accessToken = new AccessToken(access_token, access_token_secret);
		     Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
		
		     // The text and optional image come from the pending share fields, and SUCCESS is
		     // passed only after updateStatus returns.
		     StatusUpdate status = new StatusUpdate(s_shareText);
		     status.setMedia(s_shareFile);
		     twitter.updateStatus(status);
		     
		     Native.SR(SHARE_TARGET_TWITTER, SHARE_RESULT_SUCCESS);
		     
		} catch (twitter4j.TwitterException e) 
		{
			Log.e(TAG, "Twitter: " + e);
			e.printStackTrace();
			Native.SR(SHARE_TARGET_TWITTER, SHARE_RESULT_FAIL);
		}		
    }
    
    private static void TwitterLogInComplete(final Uri uri)
    {
    	new Thread(new Runnable() 
    	{
    		@Override
    	    public void run() 
    	    {
    		     // The verifier comes from the query of the redirect URI.
    		     String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
    		     try 
    		     {	    		    		    	    
	    			 SharedPreferences.Editor e = Java.s_activity.getSharedPreferences(TAG,Context.MODE_PRIVATE).edit();
	    	         // Uses the static twitter and requestToken from TwitterLoginStart, so this
	    	         // needs the same process that started the login. If they are gone, the
	    	         // exception is caught below and FAIL is passed.
	    	         AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);	    	         	    	         
	    	         e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
	    	         e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
	    	         // HaveTwitterAccessToken reads this flag. commit writes synchronously, so the
	    	         // login is stored before the post is attempted.
	    	         e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
	    	         e.commit();
	    	         
	    	         // Posts at once on this background thread, which finishes the Tweet that
	    	         // started the login.
	    	         TwitterPost();
    		    } 
    		    catch (Exception e) 
    		    {
    		         // Check log for login errors
	    			 Log.e(TAG, "Twitter: " + e);
	    			 e.printStackTrace();
	    			 Native.SR(SHARE_TARGET_TWITTER, SHARE_RESULT_FAIL);
    		    }
    	    }
    	}).start();
    }
    
    private static boolean HaveTwitterAccessToken() 
    {
    	 // Only the boolean flag is checked, not whether the stored token values are present.
    	 return Java.s_activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(PREF_KEY_TWITTER_LOGIN, false);	      
    }
    
    // TWITTER *** END
	
	// Finds the media store entry for the image, registering it if missing
	private static Uri getImageContentUri(Context context, File imageFile) 
	{
		String filePath = imageFile.getAbsolutePath();
		// Looks up the image row by its absolute file path in the DATA column.
		Cursor cursor = context.getContentResolver().query(
	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	    		new String[] { MediaStore.Images.Media._ID },
	    		MediaStore.Images.Media.DATA + "=? ",
	    		new String[] { filePath }, null);
		
	    if (cursor != null && cursor.moveToFirst()) 
	    {
	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	        Uri baseUri = Uri.parse("content://media/external/images/media");
	        return Uri.withAppendedPath(baseUri, "" + id);
	    } 
	    else 
	    {
	        // With no matching row, an existing file is registered with the media store and the
	        // URI from insert is returned. A missing file gives null.
	        if (imageFile.exists()) 
	        {
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Images.Media.DATA, filePath);
	            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        } 
	        else 
	        {
	            return null;
	        }
	    }
	}	
}
