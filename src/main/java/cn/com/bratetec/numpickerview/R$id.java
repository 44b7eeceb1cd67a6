package cn.com.bratetec.numpickerview;

/**
 * Non-final static IDs, read at run time rather than copied into callers as constants.
 */
public final class R$id {

    public static int first = 2131361975;

    public static int second = 2131361976;

    public static int third = 2131362627;

    public static int fourth = 2131362819;
}
