/* Stand-in for the PLDroid PLVideoTextureView used by this app: a FrameLayout that decodes no video and shows the
   cover view; see StandInVideoLayout for the play state it keeps. Not the library's code. */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoTextureView extends StandInVideoLayout {

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
