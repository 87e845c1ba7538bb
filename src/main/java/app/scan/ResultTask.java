package app.scan;

class ResultTask
        implements Runnable {
    // passes in instance of ScanTask
    final ScanTask scanTask;

    ResultTask(ScanTask scanTask) {
        this.scanTask = scanTask;
    }
    // sets the card rotation and turns on showMessage and hasFace
    @Override
    public void run() {
        // Sets the rotation first, then the flags that turn on the message and skip detection on
        // later frames.
        scanTask.scanView.rotation =
                scanTask.scanView.getRotationOf(scanTask.frame);
        scanTask.scanView.showMessage =
                scanTask.scanView.hasFace =
                        true;
    }
}
