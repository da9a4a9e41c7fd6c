package cn.symetix.ysb.ui.view.kplayer.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Contract for a player's on-screen controls: the show, hide and enable subset of
 * android.widget.MediaController, plus showOnce.
 */
public interface IMediaController {
	/**
	 * Show the controller on screen.
	 */
	public void show();

	/**
	 * Whether the controller is currently shown.
	 */
	public boolean isShowing();

	/**
	 * Hide the controller from screen.
	 */
	public void hide();

	/**
	 * Show the controller on screen.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds.
	 */
	public void show(int timeout);

	/**
	 * Enable or disable the controller.
	 * 
	 * @param enabled
	 *            Whether the controller is enabled
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Takes a View to show; what is shown and for how long is left to each implementation.
	 */
	public void showOnce(View view);

	/**
	 * Set the view that acts as the anchor for the control view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view);

	/**
	 * Set the player controlled by this controller.
	 * 
	 * @param player
	 *            The media player control
	 */
	public abstract void setMediaPlayer(MediaController.MediaPlayerControl player);

}
