package com.norvanix.fpwcsapi;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

public class FPSurfaceViewRenderer extends SurfaceViewRenderer {

  /**
   * Both stay 0 until the first frame is rendered.
   */
  private int frameWidth = 0;
  private int frameHeight = 0;

  public FPSurfaceViewRenderer(Context context) {
    super(context);
  }

  public FPSurfaceViewRenderer(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public void renderFrame(VideoRenderer.I420Frame frame) {
    super.renderFrame(frame);
    // Recorded only after super.renderFrame returns, so if it throws, the previous frame's size is
    // kept.
    frameWidth = frame.width;
    frameHeight = frame.height;
  }

  // returns width of I420Frame most recently handled by this renderer
  public int getFrameWidth() {
    return frameWidth;
  }

  // returns height of I420Frame most recently handled by this renderer
  public int getFrameHeight() {
    return frameHeight;
  }
}
