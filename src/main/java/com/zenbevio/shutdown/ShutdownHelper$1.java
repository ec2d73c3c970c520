package com.zenbevio.shutdown;

final class ShutdownHelper$1 implements Runnable {
    @Override
    public void run() {
        // Ends the whole process with status 0, so no later activity lifecycle callbacks run.
        System.exit(0);
    }
}
