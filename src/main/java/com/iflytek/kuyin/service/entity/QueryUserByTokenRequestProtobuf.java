/*
 * Defines a protocol-buffers lite message with two required fields, a nested ApiBaseRequest under
 * field 1 (breq) and a string under field 2 (actk), plus a Builder and a read-only interface that
 * both implement. Presence of each field is tracked in bitField0_, bit value 1 for breq and 2 for
 * actk, and serialization, size computation and the initialization check all consult these bits
 * rather than the field values. The message's own mutators are private, so callers change values
 * only through Builder, which copies its working instance on write and then delegates to it.
 * Parsing goes from the static parseFrom methods, through the shared DEFAULT_INSTANCE prototype,
 * into the MERGE_FROM_STREAM case of dynamicMethod.
 */
package com.iflytek.kuyin.service.entity;

public final class QueryUserByTokenRequestProtobuf {

  /**
   * Has an empty body because no extensions are declared here, yet callers can still invoke it in
   * the usual way.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Protobuf type {@code QueryUserByTokenRequest}
   */
  public  static final class QueryUserByTokenRequest extends
      com.google.protobuf.GeneratedMessageLite<
          QueryUserByTokenRequest, QueryUserByTokenRequest.Builder> implements
      // @@protoc_insertion_point(message_implements:QueryUserByTokenRequest)
      QueryUserByTokenRequestOrBuilder {
    /**
     * Presence bits: value 1 means breq was assigned and value 2 means actk was, so both set gives
     * 3. Setters, merges and the parser set bits, and the clear methods remove them.
     */
    public int bitField0_;
    /**
     * Cached result of the required-field check: -1 not yet computed, 0 something missing, 1
     * complete; it is written only when the check is asked to memoize.
     */
    public byte memoizedIsInitialized = -1;
    public static final int BREQ_FIELD_NUMBER = 1;
    /**
     * Stays null until set or parsed; getBreq hides this by returning the nested type's default
     * instance.
     */
    public ApiBaseRequestProtobuf.ApiBaseRequest breq_;
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     *
     * <pre>
     *请求参数
     * </pre>
     */
    public boolean hasBreq() {
      // Tests the presence bit rather than null, so a cleared field reports false.
      return ((bitField0_ & 1) == 1);
    }
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     *
     * <pre>
     *请求参数
     * </pre>
     */
    public ApiBaseRequestProtobuf.ApiBaseRequest getBreq() {
      // Never returns null, so use hasBreq to tell an unset breq from one that was set to an empty
      // message.
      return breq_ == null ? ApiBaseRequestProtobuf.ApiBaseRequest.getDefaultInstance() : breq_;
    }
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     */
    private void setBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
      if (value == null) {
        throw new NullPointerException();
      }
      breq_ = value;
      // The bit is set only after the null check passes, so a rejected null leaves presence
      // unchanged.
      bitField0_ |= 1;
    }
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     */
    private void setBreq(
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder builderForValue) {
      breq_ = builderForValue.build();
      bitField0_ |= 1;
    }
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     */
    @SuppressWarnings("deprecation")
    private void mergeBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
      // Merging into a missing or default breq_ would gain nothing, so that case simply adopts
      // value; otherwise the fields of value are merged over the current ones, and buildPartial
      // skips the required-field check on the result.
      if (breq_ != null &&
          breq_ != ApiBaseRequestProtobuf.ApiBaseRequest.getDefaultInstance()) {
        breq_ =
          ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder(breq_).mergeFrom(value).buildPartial();
      } else {
        breq_ = value;
      }
      bitField0_ |= 1;
    }
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     */
    private void clearBreq() {  breq_ = null;
      // Only bit value 1 is cleared; the actk bit is kept.
      bitField0_ = (bitField0_ & ~1);
    }

    public static final int ACTK_FIELD_NUMBER = 2;
    /**
     * Starting value only; hasActk stays false until a setter or the parser sets bit value 2, and
     * writeTo skips the field until then.
     */
    public String actk_ = "";
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    public boolean hasActk() {
      return ((bitField0_ & 2) == 2);
    }
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    public String getActk() {
      return actk_;
    }
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    public com.google.protobuf.ByteString
        getActkBytes() {
      // Encodes on every call, producing a new ByteString each time.
      return com.google.protobuf.ByteString.copyFromUtf8(actk_);
    }
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    private void setActk(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Both the bit and the value change only after the null check, so a rejected null alters
  // nothing.
  bitField0_ |= 2;
      actk_ = value;
    }
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    private void clearActk() {
      bitField0_ = (bitField0_ & ~2);
      // Resets to whatever the frozen default instance holds, so cleared and never-set fields read
      // alike.
      actk_ = getDefaultInstance().getActk();
    }
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    private void setActkBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 2;
      // Decoded from UTF-8 before storing, since the field is held as a String.
      actk_ = value.toStringUtf8();
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields are written in field-number order and only when their presence bit is set; unknown
      // fields kept from parsing are appended last so they survive a round trip.
      if (((bitField0_ & 1) == 1)) {
        output.writeMessage(1, getBreq());
      }
      if (((bitField0_ & 2) == 2)) {
        output.writeString(2, getActk());
      }
      unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
      // Reuses the first computed size; -1 marks it as not yet computed.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 1) == 1)) {
        // Adds the tag, a length prefix and the nested message bytes for breq.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getBreq());
      }
      if (((bitField0_ & 2) == 2)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getActk());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the library as a prototype; the library
     * makes a fresh mutable instance, fills it through dynamicMethod's MERGE_FROM_STREAM case and
     * rejects results lacking required fields.
     */
    public static QueryUserByTokenRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QueryUserByTokenRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QueryUserByTokenRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QueryUserByTokenRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QueryUserByTokenRequest parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QueryUserByTokenRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so several messages can be read in turn from one stream.
     */
    public static QueryUserByTokenRequest parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QueryUserByTokenRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QueryUserByTokenRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QueryUserByTokenRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from the empty default instance; the builder then works on its own mutable copy.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(QueryUserByTokenRequest prototype) {
      // Merges every set field of prototype into a fresh builder, carrying its presence bits
      // across through the VISIT case.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code QueryUserByTokenRequest}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QueryUserByTokenRequest, Builder> implements
        // @@protoc_insertion_point(builder_implements:QueryUserByTokenRequest)
        QueryUserByTokenRequestOrBuilder {
      // Construct using QueryUserByTokenRequestProtobuf.QueryUserByTokenRequest.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required .ApiBaseRequest breq = 1;</code>
       *
       * <pre>
       *请求参数
       * </pre>
       */
      public boolean hasBreq() {
        return instance.hasBreq();
      }
      /**
       * <code>required .ApiBaseRequest breq = 1;</code>
       *
       * <pre>
       *请求参数
       * </pre>
       */
      public ApiBaseRequestProtobuf.ApiBaseRequest getBreq() {
        return instance.getBreq();
      }
      /**
       * <code>required .ApiBaseRequest breq = 1;</code>
       */
      public Builder setBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
        // copyOnWrite runs before each change so that a message already returned by build is not
        // altered by later builder calls.
        copyOnWrite();
        instance.setBreq(value);
        return this;
      }
      /**
       * <code>required .ApiBaseRequest breq = 1;</code>
       */
      public Builder setBreq(
          ApiBaseRequestProtobuf.ApiBaseRequest.Builder builderForValue) {
        copyOnWrite();
        instance.setBreq(builderForValue);
        return this;
      }
      /**
       * <code>required .ApiBaseRequest breq = 1;</code>
       */
      public Builder mergeBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
        copyOnWrite();
        // Merge rules are those of the message's private mergeBreq: a missing or default value is
        // replaced, and anything else is merged field by field.
        instance.mergeBreq(value);
        return this;
      }
      /**
       * <code>required .ApiBaseRequest breq = 1;</code>
       */
      public Builder clearBreq() {
        copyOnWrite();
        instance.clearBreq();
        return this;
      }

      /**
       * <code>required string actk = 2;</code>
       *
       * <pre>
       *凭证
       * </pre>
       */
      public boolean hasActk() {
        return instance.hasActk();
      }
      /**
       * <code>required string actk = 2;</code>
       *
       * <pre>
       *凭证
       * </pre>
       */
      public String getActk() {
        return instance.getActk();
      }
      /**
       * <code>required string actk = 2;</code>
       *
       * <pre>
       *凭证
       * </pre>
       */
      public com.google.protobuf.ByteString
          getActkBytes() {
        return instance.getActkBytes();
      }
      /**
       * <code>required string actk = 2;</code>
       *
       * <pre>
       *凭证
       * </pre>
       */
      public Builder setActk(
          String value) {
        copyOnWrite();
        instance.setActk(value);
        return this;
      }
      /**
       * <code>required string actk = 2;</code>
       *
       * <pre>
       *凭证
       * </pre>
       */
      public Builder clearActk() {
        copyOnWrite();
        instance.clearActk();
        return this;
      }
      /**
       * <code>required string actk = 2;</code>
       *
       * <pre>
       *凭证
       * </pre>
       */
      public Builder setActkBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setActkBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:QueryUserByTokenRequest)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      // Single dispatch point the library calls for creation, validation, merging, parsing and
      // parser lookup; any MethodToInvoke not handled below reaches the final throw.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QueryUserByTokenRequest();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          // A non-null DEFAULT_INSTANCE signals initialized and null signals missing required
          // data; cached answers return at once.
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 says whether to store the answer; the checks run in order: breq present, actk
          // present, then breq's own required fields.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          if (!hasBreq()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasActk()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!getBreq().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (shouldMemoize) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          QueryUserByTokenRequest other = (QueryUserByTokenRequest) arg1;
          // For a merge, visitMessage folds other's breq_ into this one, and visitString takes
          // other's actk_ when other has it set.
          breq_= visitor.visitMessage(breq_, other.breq_);
          actk_ = visitor.visitString(
              hasActk(), actk_,
              other.hasActk(), other.actk_);
          // Presence bits are combined only when merging; for example, this with bit value 1 and
          // other with bit value 2 ends with 3.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = 
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A tag is the field number shifted left by three plus the wire type, so 10 is field
              // 1 length-delimited, 18 is field 2 length-delimited, and 0 means the input has
              // ended.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unrecognized tags are kept as unknown fields; a false return, such as on an
                  // end-group tag, stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  ApiBaseRequestProtobuf.ApiBaseRequest.Builder subBuilder = null;
                  // A second field-1 entry in the same input is merged into the breq_ read earlier
                  // instead of replacing it, as protobuf requires for embedded messages.
                  if (((bitField0_ & 1) == 1)) {
                    subBuilder = breq_.toBuilder();
                  }
                  breq_ = input.readMessage(ApiBaseRequestProtobuf.ApiBaseRequest.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(breq_);
                    breq_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 1;
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 2;
                  actk_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Checked parse errors are wrapped in RuntimeException because dynamicMethod declares
            // none; the partly filled message is attached to the error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // After its read loop finishes, MERGE_FROM_STREAM falls through to this case, so it also
        // returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER creates the parser once, even when
          // several threads ask at the same time.
          if (PARSER == null) {
            synchronized (QueryUserByTokenRequest.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<QueryUserByTokenRequest>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:QueryUserByTokenRequest)
    public static final QueryUserByTokenRequest DEFAULT_INSTANCE;
    static {
      // Created once at class load and frozen; it serves as the prototype for builders, parsers
      // and clearActk.
      DEFAULT_INSTANCE = new QueryUserByTokenRequest();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static QueryUserByTokenRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile com.google.protobuf.Parser<QueryUserByTokenRequest> PARSER;

    public static com.google.protobuf.Parser<QueryUserByTokenRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * Read-only accessors shared by the message and its Builder, so code can read from either
   * without knowing which one it holds.
   */
  public interface QueryUserByTokenRequestOrBuilder extends
      // @@protoc_insertion_point(interface_extends:QueryUserByTokenRequest)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     *
     * <pre>
     *请求参数
     * </pre>
     */
    boolean hasBreq();
    /**
     * <code>required .ApiBaseRequest breq = 1;</code>
     *
     * <pre>
     *请求参数
     * </pre>
     */
    ApiBaseRequestProtobuf.ApiBaseRequest getBreq();

    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    boolean hasActk();
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    String getActk();
    /**
     * <code>required string actk = 2;</code>
     *
     * <pre>
     *凭证
     * </pre>
     */
    com.google.protobuf.ByteString
        getActkBytes();
  }
}
