package unnamed;

import java.util.TimerTask;

/**
 * Closes the failed-connection popup, unless a new request has started or succeeded since, and
 * ends the one timer that the popup started.
 */
public final class ClosePopupTask extends TimerTask
{
	private final MakeupCanvas canvas;

	public ClosePopupTask(MakeupCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.closeTimer.cancel();
		canvas.closeTimer = null;
		if (ScoreFetcher.loaded && !canvas.voteOk) {
			canvas.showPopup = false;
			canvas.isLoadingOverlay = false;
			canvas.popupTimer = 0;
		}
	}
}
