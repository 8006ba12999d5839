/*
 * Turns a list of buttons into a single selection. On every tick the button at the selected
 * position is forced to Pressed and all others to Released, overriding any state the buttons set
 * themselves.
 */
package com.sellevo.zengine.ui;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;

public class UISwitch extends UIElement {
	/**
	 * `selected` is a position in the order buttons were added; a value outside that range, such
	 * as -1, leaves every button Released.
	 */
	int selected;
	TArray<UIButton> buttons;

	public UISwitch(UI ui) {
		super(ui);
		buttons = new TArray<UIButton>();
	}

	public void addButton(UIButton button) {
		buttons.addItem(button);
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public void tick(float deltaSeconds) {
		int i = 0;
		// Positions are counted in iteration order, which is the order of `addButton` calls.
		for (UIButton button : buttons) {
			if (i == selected) {
				button.buttonState = Controller.ButtonState.Pressed;
			} else {
				button.buttonState = Controller.ButtonState.Released;
			}
			i++;
		}
	}

	@Override
	public void draw(Viewport2D vp, float layer) {

	}

	@Override
	protected void updateSize() {
	}

	@Override
	public void setAsFocus(boolean isFocus) {
	}
}
