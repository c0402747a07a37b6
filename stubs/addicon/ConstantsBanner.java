/*
 * Stand-in for the cross-promotion client's ConstantsBanner, whose server can't be had here: the
 * fields that Voice_Note_Exit sets and reads.
 */
package addicon;

public class ConstantsBanner {

    /** The package that asks for promotions. */
    public static String PACKAGE_NAME;
    /** The promoted packages and their names, index by index. */
    public static String[] apppackagtenamelistbenner;
    public static String[] appnamelistbanner;
}
