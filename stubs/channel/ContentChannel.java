// Stand-in for the embedding's content-sensitivity channel: only the handler it is given.
package channel;

public final class ContentChannel {
    public Object handler;
}
