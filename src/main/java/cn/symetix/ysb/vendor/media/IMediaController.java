package cn.symetix.ysb.vendor.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Player control contract: the show, hide and enable subset of android.widget.MediaController,
 * plus showOnce.
 */
public interface IMediaController {
	/**
	 * Show the controller on screen.
	 */
	void show();

	/**
	 * Whether the controller is currently shown.
	 */
	boolean isShowing();

	/**
	 * Hide the controller from screen.
	 */
	void hide();

	/**
	 * Show the controller on screen.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds.
	 */
	void show(int timeout);

	/**
	 * Enable or disable the controller.
	 * 
	 * @param enabled
	 *            Whether the controller is enabled
	 */
	void setEnabled(boolean enabled);

	/**
	 * What is shown for the given view, and for how long, is up to each implementation.
	 */
	void showOnce(View view);

	/**
	 * Set the view that acts as the anchor for the control view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	void setAnchorView(View view);

	/**
	 * Set the player controlled by this controller.
	 * @param player The media player control
	 */
	void setMediaPlayer(MediaController.MediaPlayerControl player);
}
