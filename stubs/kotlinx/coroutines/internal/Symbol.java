// Stand-in for kotlinx.coroutines' internal Symbol marker.
package kotlinx.coroutines.internal;

public final class Symbol {
    public final String name;

    public Symbol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
