package cn.com.bratetec.numpickerview;

/**
 * Fields are non-final statics, so callers read them at run time instead of inlining them.
 */
public final class R$drawable {

    public static int first = 2131230850;

    public static int second = 2131230851;

    public static int third = 2131230854;
}
