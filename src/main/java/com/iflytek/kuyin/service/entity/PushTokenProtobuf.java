/*
 * Parses, sizes and re-serializes a protobuf-lite message type with no declared fields, so all
 * data read from the wire lives in its unknown fields and goes back out unchanged. Each static
 * parse helper gives DEFAULT_INSTANCE to GeneratedMessageLite, which calls dynamicMethod to make a
 * mutable copy, merge the input into it and make it immutable. The static DEFAULT_INSTANCE and the
 * lazily created PARSER are shared by every caller. DEFAULT_INSTANCE has to exist before a builder
 * or parser can be requested, which the static initializer ensures.
 */
package com.iflytek.kuyin.service.entity;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

public final class PushTokenProtobuf {
  /**
   * The message declares no extensions, so the registry is left as it is.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Message without declared fields; only unknown fields are kept and written back.
   */
  public  static final class PushToken extends
      com.google.protobuf.GeneratedMessageLite<
          PushToken, PushToken.Builder> implements
      PushTokenOrBuilder {

    @Override
    public int getSerializedSize() {
      // A memoized value of -1 means not yet computed; any other value is returned directly, which
      // is valid because the message does not change after it is frozen.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Only unknown fields count: a single varint field number 2 holding 1 takes a one-byte tag
      // and one value byte, so the size is 2.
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
          PushToken, Builder> implements
        PushTokenOrBuilder {
      /**
       * Private so that NEW_BUILDER is the only way to get a builder; it starts from
       * DEFAULT_INSTANCE and so holds no fields at first.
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
          return new PushToken();
        }
        // A non-null answer is read by the library as initialized; with no required fields this
        // message is always initialized.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // There are no declared fields to freeze, so nothing happens here.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Nothing is declared to visit, so the message returns itself unchanged.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          PushToken other = (PushToken) arg1;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Loops until readTag returns 0 at end of input or parseUnknownField returns false on an
          // end-group tag; any other tag is read and stored as an unknown field.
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
              // Because dynamicMethod cannot throw checked exceptions, the parse error is wrapped
              // in RuntimeException and carries the partly parsed message.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Other I/O errors are converted to InvalidProtocolBufferException before wrapping,
              // so every failure reaches the caller in the same form.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Without a return in the merge case, a finished loop falls through to here and yields
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Reading the volatile PARSER once outside the lock avoids locking after first use;
          // rereading it inside the lock keeps a second parser from being created.
          com.google.protobuf.Parser<PushToken> parser = PARSER;
          if (parser == null) {
            synchronized (PushToken.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<PushToken>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      // MethodToInvoke values not handled by the switch end here.
      throw new UnsupportedOperationException();
    }

    public static final PushToken DEFAULT_INSTANCE;
    static {
      // Used as the template by builders, parsers and getDefaultInstance, so it is made immutable
      // immediately to protect the shared instance.
      DEFAULT_INSTANCE = new PushToken();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Stays null until GET_PARSER first runs; volatile so the built parser is visible across
     * threads.
     */
    public static volatile com.google.protobuf.Parser<PushToken> PARSER;

    public static PushToken getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
      // Each call yields a new empty builder through NEW_BUILDER.
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(PushToken prototype) {
      // Merges the prototype's unknown fields into a freshly created empty builder.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Expects a varint length before the message bytes; if the stream is already at its end the
     * library returns null.
     */
    public static PushToken parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PushToken parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * All parseFrom overloads pass DEFAULT_INSTANCE as the template, and the registry variants
     * forward the registry as well.
     */
    public static PushToken parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PushToken parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PushToken parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PushToken parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PushToken parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PushToken parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PushToken parseFrom(CodedInputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PushToken parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns the parser through GET_PARSER, creating PARSER on first use.
     */
    public static com.google.protobuf.Parser<PushToken> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface PushTokenOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }
}
