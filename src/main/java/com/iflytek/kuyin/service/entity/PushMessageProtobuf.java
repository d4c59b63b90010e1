/*
 * Parses, sizes and re-serializes a protobuf-lite message type with no declared fields, so every
 * field read from the wire is stored as an unknown field and written out again as is. The static
 * parse helpers pass DEFAULT_INSTANCE to GeneratedMessageLite, which calls back into dynamicMethod
 * to create a mutable instance, merge the stream into it and freeze it. DEFAULT_INSTANCE and the
 * lazily built PARSER are static state shared by all callers. The static initializer must have
 * built DEFAULT_INSTANCE before any builder or parser is requested.
 */
package com.iflytek.kuyin.service.entity;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

public final class PushMessageProtobuf {
  /**
   * No extensions are declared for this message, so there is nothing to add to the registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Message without declared fields; only unknown fields are kept and written back.
   */
  public  static final class PushMessage extends
      com.google.protobuf.GeneratedMessageLite<
          PushMessage, PushMessage.Builder> implements
      PushMessageOrBuilder {

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first call, so the size is computed once and
      // then reused; this relies on the instance not changing after it has been made immutable.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // The unknown fields are the whole payload: for example, one varint field number 1 with
      // value 150 costs a one-byte tag plus two value bytes, giving 3.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      unknownFields.writeTo(output);}

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          PushMessage, Builder> implements
        PushMessageOrBuilder {
      /**
       * Private so that builders come only from NEW_BUILDER; seeding from DEFAULT_INSTANCE means a
       * new builder starts with no unknown fields.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PushMessage();
        }
        // The library counts any non-null result as initialized, and with no required fields this
        // message always is.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // No declared fields need freezing, so this case does no work.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // With no declared fields the visitor has nothing to merge or compare, so the receiver is
        // returned unchanged.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          PushMessage other = (PushMessage) arg1;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Reads tags until the stream reports end of input (tag 0) or parseUnknownField returns
          // false, which it does on an end-group tag; every other field is kept among the unknown
          // fields.
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              if (tag == 0) {
                done = true;
              } else if (!parseUnknownField(
                  tag, input)) {
                done = true;
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so parse errors are wrapped in
              // RuntimeException, with the partly filled message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Plain I/O failures are first turned into InvalidProtocolBufferException, so
              // callers find one error type inside the wrapper.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // The merge case has no return of its own, so after its loop ends control falls into this
        // case and returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<PushMessage> parser = PARSER;
          // Double-checked locking: the volatile read skips the lock once PARSER is set, and the
          // second read inside the lock stops two threads from both creating a parser.
          if (parser == null) {
            synchronized (PushMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<PushMessage>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      // Any MethodToInvoke value not handled above is rejected here.
      throw new UnsupportedOperationException();
    }

    public static final PushMessage DEFAULT_INSTANCE;
    static {
      // This instance is the template for builders, parsers and getDefaultInstance, so it is
      // frozen straight after creation to keep the shared copy from being changed.
      DEFAULT_INSTANCE = new PushMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Null until the first GET_PARSER request fills it; volatile so that other threads see the
     * parser once it is built.
     */
    public static volatile com.google.protobuf.Parser<PushMessage> PARSER;

    public static PushMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * toBuilder goes through NEW_BUILDER, so each call returns a fresh, empty builder.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype's unknown fields into it.
     */
    public static Builder newBuilder(PushMessage prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Reads a varint length prefix and then that many bytes; the library returns null when the
     * stream is already at its end.
     */
    public static PushMessage parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PushMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Every parseFrom overload delegates with DEFAULT_INSTANCE as the template, and the registry
     * variants pass the registry along.
     */
    public static PushMessage parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PushMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PushMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PushMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PushMessage parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PushMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PushMessage parseFrom(CodedInputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PushMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * getParserForType asks dynamicMethod for GET_PARSER, so the first call here builds PARSER.
     */
    public static com.google.protobuf.Parser<PushMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface PushMessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }
}
