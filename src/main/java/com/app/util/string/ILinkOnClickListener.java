/*
 * Callback for a tapped text link; it receives the clicked view and a tag string.
 */
package com.app.util.string;

import android.view.View;

public interface ILinkOnClickListener {

    void onLinkClick(View view, String tag);
}
