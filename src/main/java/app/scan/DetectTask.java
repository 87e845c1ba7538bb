package app.scan;

// verifies the corners and processes the card
class DetectTask
        implements Runnable {
    // ScanTask instance
    final ScanTask scanTask;

    DetectTask(ScanTask scanTask) {
        this.scanTask = scanTask;
    }

    // check for overlapping
    @Override
    public void run() {
        // Runs on its own thread; verifyAndProcess starts a further thread for processing.
        scanTask
                .scanView
                .verifyAndProcess(scanTask.frame, scanTask.photo, scanTask.corners);
    }
}
