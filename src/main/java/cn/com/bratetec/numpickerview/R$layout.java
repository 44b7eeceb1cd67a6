package cn.com.bratetec.numpickerview;

/**
 * A single non-final static ID, read at run time rather than inlined.
 */
public final class R$layout {

    public static int first = 2131558650;
}
