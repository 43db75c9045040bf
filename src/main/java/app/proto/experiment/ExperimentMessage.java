/*
 * Protocol-buffer lite message type whose behaviour comes from GeneratedMessageLite calling
 * dynamicMethod with an operation code. A single default instance is built and registered when the
 * class loads. Builders start from that instance, and the parser is made from it lazily on first
 * request.
 */
package app.proto.experiment;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ExperimentMessage extends GeneratedMessageLite<ExperimentMessage, ExperimentMessage.Builder> implements MessageLiteOrBuilder {
    public static final ExperimentMessage DEFAULT_INSTANCE;
    public static volatile Parser<ExperimentMessage> PARSER;

    static {
        // Registration maps this class to its default instance in the lite runtime.
        ExperimentMessage experimentMessage = new ExperimentMessage();
        DEFAULT_INSTANCE = experimentMessage;
        GeneratedMessageLite.registerDefaultInstance(ExperimentMessage.class, experimentMessage);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ExperimentMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field layout for the runtime: the info string plus the object list naming the
                // backing field experimentId_.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"experimentId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the volatile read skips the lock once PARSER is set, and
                // the second read under the lock keeps two threads from each creating a parser.
                Parser<ExperimentMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ExperimentMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Returns 1, so instances always report as initialized and the SET call below has
                // nothing to store.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ExperimentMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ExperimentMessage, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ExperimentMessage.getDefaultInstance());
        }
    }
}
