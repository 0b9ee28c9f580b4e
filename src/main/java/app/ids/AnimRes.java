/*
 * Names eight animation ids in enter and exit pairs for plain, reverse, forward and back moves.
 * The private constructor blocks instances.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Animation resources that the code reads by name. Each field is set from R.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int enterReverseAnim = R.anim.enter_reverse_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int exitReverseAnim = R.anim.exit_reverse_anim;
    public static final int forwardEnter = R.anim.forward_enter;
    public static final int forwardExit = R.anim.forward_exit;
}
