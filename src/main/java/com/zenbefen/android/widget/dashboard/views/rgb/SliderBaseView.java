/*
 * Keeps a slider position as an int. setPosition stores the new value before it looks at the
 * listener list, so getPosition returns it whatever follows; the fromUser and easing flags are not
 * read.
 */
package com.zenbefen.android.widget.dashboard.views.rgb;

import android.support.v4.media.session.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SliderBaseView {

    private List listeners = new ArrayList<>();
    private int position;

    public int getPosition() {
        return position;
    }

    void setPosition(int position, boolean fromUser, boolean easing) {
        this.position = position;
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            b_2.a(iterator.next());
            throw null;
        }
    }
}
