package com.sellevo.zengine.core;

import com.sellevo.zengine.graphics.Renderer;

/**
 * Platform contract for the host application. It also receives engine messages as an
 * IEngineMessageHandler.
 */
public interface Application extends IEngineMessageHandler {

	/**
	 * Different types of orientation.
	 */
	public enum Orientation {
		/**
		 * AndroidApplication derives only Landscape or Portrait from the preferred size.
		 */
		Landscape, Portrait, Any
	}

	/**
	 * Inits the Z-Engine.
	 *
	 * @param preferredWidth  Preferred width of the viewport.
	 * @param preferredHeight Preferred height of the viewport.
	 * @param glMode          Renderer {@link Renderer.GLMode} you are planning to work with.
	 * @param resolutionFix   {@link ResolutionFix} for the case where the application does not have enough implemented resolutions.
	 * @param appListener     {@link AppListener} for receiving device events.
	 */
	public void init(int preferredWidth, int preferredHeight, Renderer.GLMode glMode, ResolutionFix resolutionFix, AppListener appListener);

	/**
	 * On Android this shuts the engine down and ends the process.
	 */
	public void exit();

	/**
	 * @return The title given to the application.
	 */
	public String getName();

	/**
	 * @return The desired application orientation.
	 */
	public Orientation getOrientation();

	/**
	 * Shows a dialog with a yes and a no button.
	 */
	public void showDialog(String text, String yesText, Action yesAction, String noText, Action noAction);

	/**
	 * Shows a dialog with a single button.
	 */
	public void showDialog(String text, String yesText, Action yesAction);
}
