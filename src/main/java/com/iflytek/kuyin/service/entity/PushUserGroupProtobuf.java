/*
 * Parses, sizes and re-serializes a protobuf-lite message type that declares no fields, so every
 * field in the input is kept as an unknown field and written back as read. The static parse
 * methods pass DEFAULT_INSTANCE to GeneratedMessageLite, which calls back into dynamicMethod to
 * build a mutable instance, merge the bytes into it and freeze the result. The shared static state
 * is DEFAULT_INSTANCE and the lazily created PARSER. DEFAULT_INSTANCE is set up in the static
 * initializer, ahead of any builder or parser request.
 */
package com.iflytek.kuyin.service.entity;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

public final class PushUserGroupProtobuf {
  /**
   * No extensions belong to this message, so registration adds nothing.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Message without declared fields; only unknown fields are kept and written back.
   */
  public  static final class PushUserGroup extends
      com.google.protobuf.GeneratedMessageLite<
          PushUserGroup, PushUserGroup.Builder> implements
      PushUserGroupOrBuilder {

    @Override
    public int getSerializedSize() {
      // -1 marks a size not yet computed; after the first call the stored value is returned, which
      // holds only because the frozen message does not change.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // The size is that of the unknown fields alone: one length-delimited field number 1 holding
      // 3 bytes needs a one-byte tag, one length byte and 3 data bytes, giving 5.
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
          PushUserGroup, Builder> implements
        PushUserGroupOrBuilder {
      /**
       * Private so builders come only from NEW_BUILDER; starting from DEFAULT_INSTANCE gives an
       * empty builder.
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
          return new PushUserGroup();
        }
        // The library treats non-null as initialized, and lacking required fields the message is
        // always initialized.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Nothing declared needs to be made immutable, so this case is empty of work.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // The visitor has no declared fields to act on, so the message is returned as is.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          PushUserGroup other = (PushUserGroup) arg1;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // Each pass reads one tag: 0 means end of input and ends the loop, and so does a false
          // result from parseUnknownField, given for an end-group tag; other fields are stored as
          // unknown.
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
              // The method cannot throw checked exceptions, so the error is wrapped in
              // RuntimeException with the partly built message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // I/O errors become InvalidProtocolBufferException first, so the wrapped cause
              // always has the same type.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // The merge case falls through into this one once its loop ends, returning
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER: one read without locking after the
          // first build, and a second read under the lock to prevent a duplicate parser.
          com.google.protobuf.Parser<PushUserGroup> parser = PARSER;
          if (parser == null) {
            synchronized (PushUserGroup.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<PushUserGroup>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      // Reached only for MethodToInvoke values the switch does not handle.
      throw new UnsupportedOperationException();
    }

    public static final PushUserGroup DEFAULT_INSTANCE;
    static {
      // Builders, parsers and getDefaultInstance all start from this instance, so it is frozen
      // right away to keep the shared copy from being changed.
      DEFAULT_INSTANCE = new PushUserGroup();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Filled on the first GET_PARSER call; volatile so all threads see it once set.
     */
    public static volatile com.google.protobuf.Parser<PushUserGroup> PARSER;

    public static PushUserGroup getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
      // NEW_BUILDER is invoked through toBuilder, so every call gives a new empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(PushUserGroup prototype) {
      // Creates an empty builder and merges the prototype's unknown fields into it.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Reads a varint length and then that many bytes; the library gives null if the stream has
     * already ended.
     */
    public static PushUserGroup parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PushUserGroup parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to GeneratedMessageLite, and the registry
     * variants pass the registry through.
     */
    public static PushUserGroup parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PushUserGroup parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PushUserGroup parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PushUserGroup parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PushUserGroup parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PushUserGroup parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PushUserGroup parseFrom(CodedInputStream input)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PushUserGroup parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * getParserForType goes through GET_PARSER, so the first call here creates PARSER.
     */
    public static com.google.protobuf.Parser<PushUserGroup> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface PushUserGroupOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }
}
