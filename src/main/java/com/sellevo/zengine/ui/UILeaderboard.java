package com.sellevo.zengine.ui;

import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.googleplayservices.LeaderboardScoresMessageBody;
import com.sellevo.zengine.graphics2d.Viewport2D;

/**
 * A UI screen that also lists leaderboard rows (rank, name, score) received as message 4003.
 * Mode 0 lists the top scores, 1 the top scores then the player-centred ones not already listed,
 * 2 only the player-centred ones.
 */
public class UILeaderboard extends UI {
	SpriteFont font;
	float x, y, rowHeight, nameX, scoreX;
	final Vector2 scale = new Vector2(1f, 1f);
	final Color color = new Color(Color.White);
	int mode;
	LeaderboardScoresMessageBody top, centred;

	public UILeaderboard(Viewport2D vp) {
		super(vp);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** True once a result with at least one row has arrived. */
	public boolean hasScores() {
		return (top != null && top.ranks.length > 0) || (centred != null && centred.ranks.length > 0);
	}

	@Override
	public void set(Config config) {
		super.set(config);
		font = Z.assets.getAsset(SpriteFont.class, config.readString("font", null));
		x = config.readFloat("x", 40f);
		y = config.readFloat("y", 200f);
		rowHeight = config.readFloat("rowHeight", 40f);
		nameX = config.readFloat("nameX", 60f);
		scoreX = config.readFloat("scoreX", 320f);
		scale.x = scale.y = config.readFloat("scale", 1f);
	}

	@Override
	public boolean processMessage(EngineMessage msg) {
		if (msg.getMessageId() == 4003) {
			LeaderboardScoresMessageBody b = msg.getBody(LeaderboardScoresMessageBody.class);
			if (b.top) {
				top = b;
			} else {
				centred = b;
			}
			return true;
		}
		return super.processMessage(msg);
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		super.draw(vp, layer);
		int row = 0;
		long lastRank = 0;
		if (mode != 2 && top != null) {
			for (int i = 0; i < top.ranks.length; i++) {
				drawRow(vp, layer, row++, top, i);
				lastRank = top.ranks[i];
			}
		}
		if (mode != 0 && centred != null) {
			for (int i = 0; i < centred.ranks.length; i++) {
				if (centred.ranks[i] > lastRank) drawRow(vp, layer, row++, centred, i);
			}
		}
	}

	private void drawRow(Viewport2D vp, float layer, int row, LeaderboardScoresMessageBody b, int i) {
		float rowY = y + row * rowHeight;
		drawText(vp, layer, x, rowY, String.valueOf(b.ranks[i]));
		drawText(vp, layer, x + nameX, rowY, b.names[i]);
		drawText(vp, layer, x + scoreX, rowY, String.valueOf(b.scores[i]));
	}

	private void drawText(Viewport2D vp, float layer, float textX, float textY, String text) {
		// drawTextString adds the viewport filter into the colour it is given.
		vp.drawTextString(font, textX, textY, text, color.set(Color.White), scale, false, layer);
	}
}
