// Stand-in for a DataStore internal: the empty default preferences value.
package collect;

public final class DefaultValues {
    public static final DefaultValues instance = new DefaultValues();

    private DefaultValues() {
    }
}
