/*
 * Callback that hands back a finished list of any element type.
 */
package com.syrenor.musicmp3player.layout;

import java.util.List;

public interface LoaderListener {
    public void onComplete(List<?> list);
}
