package com.sellevo.zengine.input;

import android.view.MotionEvent;

import com.sellevo.zengine.input.controllers.X360Pad;

public class AndroidX360Pad extends X360Pad implements GenericMotionEventListener {

	public AndroidX360Pad(int deviceId, String descriptor) {
		super(deviceId, descriptor);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		onSingleAxisUpdate(0, event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
		onSingleAxisUpdate(1, event.getAxisValue(MotionEvent.AXIS_RTRIGGER));
		onDualAxisUpdate(0, event.getX(),
				event.getY());
		onDualAxisUpdate(1, event.getAxisValue(MotionEvent.AXIS_Z),
				event.getAxisValue(MotionEvent.AXIS_RZ));
		return true;
	}
}
