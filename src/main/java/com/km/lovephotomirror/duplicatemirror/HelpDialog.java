/*
 * Runs an animated cut demonstration inside a dialog until the user presses OK. CutPhotoView plays
 * the demo and calls back onCutPathReady. The dialog then swaps to a still result image and chains
 * two delayed runnables back into resetState, which replays the demo. The two Handler fields are
 * shared state: resetState cancels whichever runnable is pending and clears the handler, so a
 * reset leaves no stale callback queued. The views bound in initViews are dereferenced without
 * checks, so onCreate must run before onStart calls resetState.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.listener.OnHelpDoneListener;
import com.km.lovephotomirror.duplicatemirror.cut.CutListener;
import com.km.lovephotomirror.duplicatemirror.cut.CutPhotoView;

import java.util.List;

/**
 * Loops a cut demo. When CutPhotoView reports a finished cut, the result image shows for 1000 ms,
 * and 200 ms later the demo resets and plays again.
 */
public class HelpDialog extends Dialog implements CutListener {

	private LinearLayout finalContainer,animationLayout;

	private ImageView finalImage;

	private CutPhotoView helpCutView;

	private Button okButton;

	private OnHelpDoneListener listener;

	public HelpDialog(Context context, OnHelpDoneListener listener) {
		super(context);
		this.listener = listener;
	}

	private void initViews() {
		finalContainer = (LinearLayout) findViewById(R.id.linearFinalImage);

		animationLayout = (LinearLayout) findViewById(R.id.layoutAnimation);

		finalImage = (ImageView) findViewById(R.id.imageViewFinal);

		helpCutView = (CutPhotoView) findViewById(R.id.sticker);
		// Registers this dialog so a finished demo cut reaches onCutPathReady below.
		helpCutView.setOnActionListener(this);

		okButton = (Button) findViewById(R.id.btnOk);

		okButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener passed to the constructor is used without a null check and is told
				// before the dialog closes.
				listener.onHelpDone();
				dismiss();

			}
		});
	}

	private Handler showHandler,resetHandler;

	private Runnable showRunnable = new Runnable() {

		@Override
		public void run() {

			// Kept in a field rather than as a local so that resetState can remove this pending
			// reset if a reset happens first.
			resetHandler = new Handler();
			resetHandler.postDelayed(resetRunnable, 200);

		}
	};
	private Runnable resetRunnable = new Runnable() {

		@Override
		public void run() {
			resetState();
		}
	};

	public void resetState() {
		if (helpCutView != null){
			helpCutView.resetView();
		}
		
		// Cancels any queued reset or show step so that an earlier pass of the loop cannot trigger
		// a second replay later.
		if(resetHandler != null){
			resetHandler.removeCallbacks(resetRunnable);
			resetHandler = null;
		}
		
		if(showHandler != null){
			showHandler.removeCallbacks(showRunnable);
			showHandler = null;
		}
		
		animationLayout.setVisibility(View.VISIBLE);
		finalContainer.setVisibility(View.GONE);
		helpCutView.playAnimation();
	}

	@Override
	public void onCutPathReady(RectF boundaryRect, Path pathToCropFrom,
			List<Point> points) {

		animationLayout.setVisibility(View.GONE);
		finalContainer.setVisibility(View.VISIBLE);
		finalImage.setImageResource(R.drawable.help_cut_transprant);

		showHandler = new Handler();

		showHandler.postDelayed(showRunnable, 1000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_screen);
		initViews();

	}

	@Override
	protected void onStart() {
		// Starts the demo every time the dialog starts, after onCreate has already bound the
		// views.
		resetState();

		super.onStart();
	}

}
