/*
 * Defines a six-field response message on the protobuf-lite runtime: four strings (retcode,
 * retdesc, tc, rights) and two nested OperatorNode messages (data, dopnd). Each field's presence
 * is a separate bit in bitField0_, and the private setters and clearers update that bit and the
 * stored value together. The Builder wraps one message instance and calls copyOnWrite before each
 * change, then delegates to those private setters. dynamicMethod is the single entry point the
 * lite runtime calls to create instances, check that retcode and retdesc are present, merge, parse
 * a stream and supply the shared parser. writeTo and getSerializedSize emit only the fields whose
 * bit is set.
 */
package com.iflytek.kuyin.service.entity;

public final class QueryOperatorNodeResponseProtobuf {

  /**
   * The body is empty, so the registry is returned to the caller unchanged.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by the message and its Builder, so code that only reads fields can
   * accept either one.
   */
  public interface QueryOperatorNodeResponseOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required string retcode = 1;</code>
     */
    boolean hasRetcode();
    /**
     * <code>required string retcode = 1;</code>
     */
    String getRetcode();
    /**
     * <code>required string retcode = 1;</code>
     */
    com.google.protobuf.ByteString
        getRetcodeBytes();

    /**
     * <code>required string retdesc = 2;</code>
     */
    boolean hasRetdesc();
    /**
     * <code>required string retdesc = 2;</code>
     */
    String getRetdesc();
    /**
     * <code>required string retdesc = 2;</code>
     */
    com.google.protobuf.ByteString
        getRetdescBytes();

    /**
     * <code>optional string tc = 3;</code>
     */
    boolean hasTc();
    /**
     * <code>optional string tc = 3;</code>
     */
    String getTc();
    /**
     * <code>optional string tc = 3;</code>
     */
    com.google.protobuf.ByteString
        getTcBytes();

    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    boolean hasData();
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    OperatorNodeProtobuf.OperatorNode getData();

    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    boolean hasDopnd();
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    OperatorNodeProtobuf.OperatorNode getDopnd();

    /**
     * <code>optional string rights = 6;</code>
     */
    boolean hasRights();
    /**
     * <code>optional string rights = 6;</code>
     */
    String getRights();
    /**
     * <code>optional string rights = 6;</code>
     */
    com.google.protobuf.ByteString
        getRightsBytes();
  }
  /**
   * Protobuf type {@code QueryOperatorNodeResponse}
   */
  public  static final class QueryOperatorNodeResponse extends
      com.google.protobuf.GeneratedMessageLite<
          QueryOperatorNodeResponse, QueryOperatorNodeResponse.Builder> implements
      QueryOperatorNodeResponseOrBuilder {
    /**
     * Strings start as "" rather than null, so a fresh instance returns empty text from its
     * getters. The two message fields stay null until set.
     */
    public QueryOperatorNodeResponse() {
      retcode_ = "";
      retdesc_ = "";
      tc_ = "";
      rights_ = "";
    }
    /**
     * One presence bit per field: 0x01 retcode, 0x02 retdesc, 0x04 tc, 0x08 data, 0x10 dopnd, 0x20
     * rights. For example, after setRetcode and setTc the value is 0x05.
     */
    public int bitField0_;
    public static final int RETCODE_FIELD_NUMBER = 1;
    public String retcode_;
    /**
     * <code>required string retcode = 1;</code>
     */
    public boolean hasRetcode() {
      // Presence comes from the bit, not from the value, so a retcode explicitly set to "" still
      // reports true.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string retcode = 1;</code>
     */
    public String getRetcode() {
      // Returns "" when the field is unset, which looks the same as an explicit empty value. Use
      // hasRetcode to tell the two apart.
      return retcode_;
    }
    /**
     * <code>required string retcode = 1;</code>
     */
    public com.google.protobuf.ByteString
        getRetcodeBytes() {
      // Encodes the stored String anew on every call instead of caching the bytes.
      return com.google.protobuf.ByteString.copyFromUtf8(retcode_);
    }
    /**
     * <code>required string retcode = 1;</code>
     */
    private void setRetcode(
        String value) {
      // Null is rejected before the bit is touched, so a failed call leaves the message unchanged.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      retcode_ = value;
    }
    /**
     * <code>required string retcode = 1;</code>
     */
    private void clearRetcode() {
      bitField0_ = (bitField0_ & ~0x00000001);
      // Restores the default instance's value, which the constructor set to "".
      retcode_ = getDefaultInstance().getRetcode();
    }
    /**
     * <code>required string retcode = 1;</code>
     */
    private void setRetcodeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
      // Only the decoded text is kept, so getRetcodeBytes re-encodes it on each later read.
      retcode_ = value.toStringUtf8();
    }

    public static final int RETDESC_FIELD_NUMBER = 2;
    public String retdesc_;
    /**
     * <code>required string retdesc = 2;</code>
     */
    public boolean hasRetdesc() {
      // Same presence test as retcode, on bit 0x02.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string retdesc = 2;</code>
     */
    public String getRetdesc() {
      return retdesc_;
    }
    /**
     * <code>required string retdesc = 2;</code>
     */
    public com.google.protobuf.ByteString
        getRetdescBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(retdesc_);
    }
    /**
     * <code>required string retdesc = 2;</code>
     */
    private void setRetdesc(
        String value) {
      // Same null rule as setRetcode. The bit is raised only after the check passes.
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
      retdesc_ = value;
    }
    /**
     * <code>required string retdesc = 2;</code>
     */
    private void clearRetdesc() {
      bitField0_ = (bitField0_ & ~0x00000002);
      // The bit is dropped as well, so serialization skips retdesc and IS_INITIALIZED then reports
      // the message as incomplete.
      retdesc_ = getDefaultInstance().getRetdesc();
    }
    /**
     * <code>required string retdesc = 2;</code>
     */
    private void setRetdescBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
      retdesc_ = value.toStringUtf8();
    }

    public static final int TC_FIELD_NUMBER = 3;
    public String tc_;
    /**
     * <code>optional string tc = 3;</code>
     */
    public boolean hasTc() {
      // tc is optional, so its bit affects serialization only, not the initialization check.
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string tc = 3;</code>
     */
    public String getTc() {
      return tc_;
    }
    /**
     * <code>optional string tc = 3;</code>
     */
    public com.google.protobuf.ByteString
        getTcBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(tc_);
    }
    /**
     * <code>optional string tc = 3;</code>
     */
    private void setTc(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
      tc_ = value;
    }
    /**
     * <code>optional string tc = 3;</code>
     */
    private void clearTc() {
      bitField0_ = (bitField0_ & ~0x00000004);
      tc_ = getDefaultInstance().getTc();
    }
    /**
     * <code>optional string tc = 3;</code>
     */
    private void setTcBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
      // As with the other byte setters, the field holds the decoded String and not the given
      // ByteString.
      tc_ = value.toStringUtf8();
    }

    public static final int DATA_FIELD_NUMBER = 4;
    /**
     * Stays null while unset or cleared. Readers should go through getData, which substitutes the
     * default node.
     */
    public OperatorNodeProtobuf.OperatorNode data_;
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    public boolean hasData() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    public OperatorNodeProtobuf.OperatorNode getData() {
      // Never returns null. A missing node comes back as OperatorNode's default instance, so
      // hasData is the only way to tell an absent node from an empty one.
      return data_ == null ? OperatorNodeProtobuf.OperatorNode.getDefaultInstance() : data_;
    }
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    private void setData(OperatorNodeProtobuf.OperatorNode value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Stores the given node by reference. Nodes reached through getDefaultInstance-style accessors
  // are not copied here.
  data_ = value;
      bitField0_ |= 0x00000008;
    }
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    private void setData(
        OperatorNodeProtobuf.OperatorNode.Builder builderForValue) {
      // The builder is built at this point, so later edits to builderForValue do not reach data_.
      // A null builder fails on the build call before the bit is set.
      data_ = builderForValue.build();
      bitField0_ |= 0x00000008;
    }
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    private void mergeData(OperatorNodeProtobuf.OperatorNode value) {
      // When a real node is already held, the incoming node is merged into a builder copy of it.
      // Fields set in value override, and the rest of the current node is kept. buildPartial skips
      // the nested required-field check. When nothing, or only the default instance, is held,
      // value simply replaces it.
      if (data_ != null &&
          data_ != OperatorNodeProtobuf.OperatorNode.getDefaultInstance()) {
        data_ =
          OperatorNodeProtobuf.OperatorNode.newBuilder(data_).mergeFrom(value).buildPartial();
      } else {
        data_ = value;
      }
      bitField0_ |= 0x00000008;
    }
    /**
     * <code>optional .OperatorNode data = 4;</code>
     */
    private void clearData() {  data_ = null;
      // The reference is nulled first and then the bit is dropped, so afterwards hasData is false
      // and getData returns the default node.
      bitField0_ = (bitField0_ & ~0x00000008);
    }

    public static final int DOPND_FIELD_NUMBER = 5;
    /**
     * Same null-while-unset rule as data_, tracked by bit 0x10.
     */
    public OperatorNodeProtobuf.OperatorNode dopnd_;
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    public boolean hasDopnd() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    public OperatorNodeProtobuf.OperatorNode getDopnd() {
      // Like getData, this substitutes the default node for null, so check hasDopnd for presence.
      return dopnd_ == null ? OperatorNodeProtobuf.OperatorNode.getDefaultInstance() : dopnd_;
    }
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    private void setDopnd(OperatorNodeProtobuf.OperatorNode value) {
      if (value == null) {
    throw new NullPointerException();
  }
  dopnd_ = value;
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    private void setDopnd(
        OperatorNodeProtobuf.OperatorNode.Builder builderForValue) {
      dopnd_ = builderForValue.build();
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    private void mergeDopnd(OperatorNodeProtobuf.OperatorNode value) {
      // Same merge rule as mergeData: combine with a held non-default node, otherwise replace it.
      if (dopnd_ != null &&
          dopnd_ != OperatorNodeProtobuf.OperatorNode.getDefaultInstance()) {
        dopnd_ =
          OperatorNodeProtobuf.OperatorNode.newBuilder(dopnd_).mergeFrom(value).buildPartial();
      } else {
        dopnd_ = value;
      }
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .OperatorNode dopnd = 5;</code>
     */
    private void clearDopnd() {  dopnd_ = null;
      // Drops both the reference and bit 0x10, so dopnd is left out of writeTo and
      // getSerializedSize.
      bitField0_ = (bitField0_ & ~0x00000010);
    }

    public static final int RIGHTS_FIELD_NUMBER = 6;
    public String rights_;
    /**
     * <code>optional string rights = 6;</code>
     */
    public boolean hasRights() {
      // rights uses bit 0x20, the highest bit in use.
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string rights = 6;</code>
     */
    public String getRights() {
      return rights_;
    }
    /**
     * <code>optional string rights = 6;</code>
     */
    public com.google.protobuf.ByteString
        getRightsBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(rights_);
    }
    /**
     * <code>optional string rights = 6;</code>
     */
    private void setRights(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
      rights_ = value;
    }
    /**
     * <code>optional string rights = 6;</code>
     */
    private void clearRights() {
      bitField0_ = (bitField0_ & ~0x00000020);
      // Resets rights to "" via the default instance and drops its bit.
      rights_ = getDefaultInstance().getRights();
    }
    /**
     * <code>optional string rights = 6;</code>
     */
    private void setRightsBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
      rights_ = value.toStringUtf8();
    }

    /**
     * Fields are written in field-number order and only when their bit is set. This method checks
     * presence bits only; the required-field check for retcode and retdesc happens in
     * IS_INITIALIZED, not here.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, getRetcode());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, getRetdesc());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeString(3, getTc());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeMessage(4, getData());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeMessage(5, getDopnd());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeString(6, getRights());
      }
      // Unknown fields kept from parsing are written back after the known ones, so unrecognized
      // data survives a parse-and-write round trip.
      unknownFields.writeTo(output);
    }

    public int getSerializedSize() {
      // A value of -1 means the size has not been computed yet. Any other value is the cached
      // total from an earlier call, so the fields must not change after the first call.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The size counts the tag byte, the length varint and the UTF-8 bytes. For example, a
        // retcode of "0000" gives 1 + 1 + 4 = 6 bytes, because field 1's tag (1<<3|2 = 10) fits in
        // a single byte.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getRetcode());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getRetdesc());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getTc());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // computeMessageSize adds the tag and length prefix around the nested node's own
        // serialized size.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, getData());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, getDopnd());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(6, getRights());
      }
      // Unknown fields are counted because writeTo emits them, keeping the computed size equal to
      // the bytes actually written.
      size += unknownFields.getSerializedSize();
      // The total is cached so that repeated calls, for example from length-prefixed writing, skip
      // the field walk.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the lite runtime as the prototype. The
     * runtime runs MERGE_FROM_STREAM on a new instance and then requires initialization, so input
     * missing retcode or retdesc is rejected with InvalidProtocolBufferException.
     */
    public static QueryOperatorNodeResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QueryOperatorNodeResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QueryOperatorNodeResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QueryOperatorNodeResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QueryOperatorNodeResponse parseFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QueryOperatorNodeResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes as one message, which
     * lets several messages share one stream.
     */
    public static QueryOperatorNodeResponse parseDelimitedFrom(java.io.InputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QueryOperatorNodeResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QueryOperatorNodeResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QueryOperatorNodeResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance gives a Builder whose first change copies the empty
     * prototype.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(QueryOperatorNodeResponse prototype) {
      // Copies the prototype's set fields into a new builder; string fields are taken over and
      // nested nodes are merged.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code QueryOperatorNodeResponse}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QueryOperatorNodeResponse, Builder> implements
        QueryOperatorNodeResponseOrBuilder {
      // Construct using QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse.newBuilder()
      private Builder() {
        // The builder starts out pointing at DEFAULT_INSTANCE. copyOnWrite replaces it with a
        // private copy before the first change, so the shared default is never modified.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string retcode = 1;</code>
       */
      public boolean hasRetcode() {
        // Reads go straight to the current instance without copying it.
        return instance.hasRetcode();
      }
      /**
       * <code>required string retcode = 1;</code>
       */
      public String getRetcode() {
        return instance.getRetcode();
      }
      /**
       * <code>required string retcode = 1;</code>
       */
      public com.google.protobuf.ByteString
          getRetcodeBytes() {
        return instance.getRetcodeBytes();
      }
      /**
       * <code>required string retcode = 1;</code>
       */
      public Builder setRetcode(
          String value) {
        // copyOnWrite must run before the change. After build() the builder shares its instance
        // with the returned message, and copying first keeps that message unchanged.
        copyOnWrite();
        instance.setRetcode(value);
        return this;
      }
      /**
       * <code>required string retcode = 1;</code>
       */
      public Builder clearRetcode() {
        copyOnWrite();
        instance.clearRetcode();
        return this;
      }
      /**
       * <code>required string retcode = 1;</code>
       */
      public Builder setRetcodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRetcodeBytes(value);
        return this;
      }

      /**
       * <code>required string retdesc = 2;</code>
       */
      public boolean hasRetdesc() {
        return instance.hasRetdesc();
      }
      /**
       * <code>required string retdesc = 2;</code>
       */
      public String getRetdesc() {
        return instance.getRetdesc();
      }
      /**
       * <code>required string retdesc = 2;</code>
       */
      public com.google.protobuf.ByteString
          getRetdescBytes() {
        return instance.getRetdescBytes();
      }
      /**
       * <code>required string retdesc = 2;</code>
       */
      public Builder setRetdesc(
          String value) {
        copyOnWrite();
        instance.setRetdesc(value);
        return this;
      }
      /**
       * <code>required string retdesc = 2;</code>
       */
      public Builder clearRetdesc() {
        copyOnWrite();
        instance.clearRetdesc();
        return this;
      }
      /**
       * <code>required string retdesc = 2;</code>
       */
      public Builder setRetdescBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRetdescBytes(value);
        return this;
      }

      /**
       * <code>optional string tc = 3;</code>
       */
      public boolean hasTc() {
        return instance.hasTc();
      }
      /**
       * <code>optional string tc = 3;</code>
       */
      public String getTc() {
        return instance.getTc();
      }
      /**
       * <code>optional string tc = 3;</code>
       */
      public com.google.protobuf.ByteString
          getTcBytes() {
        return instance.getTcBytes();
      }
      /**
       * <code>optional string tc = 3;</code>
       */
      public Builder setTc(
          String value) {
        copyOnWrite();
        instance.setTc(value);
        return this;
      }
      /**
       * <code>optional string tc = 3;</code>
       */
      public Builder clearTc() {
        copyOnWrite();
        instance.clearTc();
        return this;
      }
      /**
       * <code>optional string tc = 3;</code>
       */
      public Builder setTcBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTcBytes(value);
        return this;
      }

      /**
       * <code>optional .OperatorNode data = 4;</code>
       */
      public boolean hasData() {
        return instance.hasData();
      }
      /**
       * <code>optional .OperatorNode data = 4;</code>
       */
      public OperatorNodeProtobuf.OperatorNode getData() {
        return instance.getData();
      }
      /**
       * <code>optional .OperatorNode data = 4;</code>
       */
      public Builder setData(OperatorNodeProtobuf.OperatorNode value) {
        // The null check lives in the instance setter, so a null value throws only after
        // copyOnWrite has already run.
        copyOnWrite();
        instance.setData(value);
        return this;
        }
      /**
       * <code>optional .OperatorNode data = 4;</code>
       */
      public Builder setData(
          OperatorNodeProtobuf.OperatorNode.Builder builderForValue) {
        copyOnWrite();
        instance.setData(builderForValue);
        return this;
      }
      /**
       * <code>optional .OperatorNode data = 4;</code>
       */
      public Builder mergeData(OperatorNodeProtobuf.OperatorNode value) {
        // Delegates to the instance merge rule: combine with a held node, otherwise replace it.
        copyOnWrite();
        instance.mergeData(value);
        return this;
      }
      /**
       * <code>optional .OperatorNode data = 4;</code>
       */
      public Builder clearData() {  copyOnWrite();
        instance.clearData();
        return this;
      }

      /**
       * <code>optional .OperatorNode dopnd = 5;</code>
       */
      public boolean hasDopnd() {
        return instance.hasDopnd();
      }
      /**
       * <code>optional .OperatorNode dopnd = 5;</code>
       */
      public OperatorNodeProtobuf.OperatorNode getDopnd() {
        return instance.getDopnd();
      }
      /**
       * <code>optional .OperatorNode dopnd = 5;</code>
       */
      public Builder setDopnd(OperatorNodeProtobuf.OperatorNode value) {
        copyOnWrite();
        instance.setDopnd(value);
        return this;
        }
      /**
       * <code>optional .OperatorNode dopnd = 5;</code>
       */
      public Builder setDopnd(
          OperatorNodeProtobuf.OperatorNode.Builder builderForValue) {
        copyOnWrite();
        instance.setDopnd(builderForValue);
        return this;
      }
      /**
       * <code>optional .OperatorNode dopnd = 5;</code>
       */
      public Builder mergeDopnd(OperatorNodeProtobuf.OperatorNode value) {
        // Same copy-then-merge order as mergeData, applied to dopnd.
        copyOnWrite();
        instance.mergeDopnd(value);
        return this;
      }
      /**
       * <code>optional .OperatorNode dopnd = 5;</code>
       */
      public Builder clearDopnd() {  copyOnWrite();
        instance.clearDopnd();
        return this;
      }

      /**
       * <code>optional string rights = 6;</code>
       */
      public boolean hasRights() {
        return instance.hasRights();
      }
      /**
       * <code>optional string rights = 6;</code>
       */
      public String getRights() {
        return instance.getRights();
      }
      /**
       * <code>optional string rights = 6;</code>
       */
      public com.google.protobuf.ByteString
          getRightsBytes() {
        return instance.getRightsBytes();
      }
      /**
       * <code>optional string rights = 6;</code>
       */
      public Builder setRights(
          String value) {
        // Like every setter here, this returns the builder itself so calls can be chained.
        copyOnWrite();
        instance.setRights(value);
        return this;
      }
      /**
       * <code>optional string rights = 6;</code>
       */
      public Builder clearRights() {
        copyOnWrite();
        instance.clearRights();
        return this;
      }
      /**
       * <code>optional string rights = 6;</code>
       */
      public Builder setRightsBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRightsBytes(value);
        return this;
      }
    }
    /**
     * The single hook the lite runtime calls for per-type work. Each MethodToInvoke value selects
     * one case below, and arg0 and arg1 mean different things per case.
     */
    @Override
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Used when a builder copies on write and when parsing, giving a blank instance whose
          // strings are "".
          return new QueryOperatorNodeResponse();
        }
        case IS_INITIALIZED: {
          // Cached result: -1 means unknown, 0 not initialized, 1 initialized. A non-null return
          // (DEFAULT_INSTANCE) signals success and null signals failure.
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 tells whether the answer may be cached. When it is false, the check runs again on
          // the next call.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Only retcode and retdesc are checked. For example, a message with retcode set but
          // retdesc unset returns null and, when shouldMemoize is true, stores 0. The optional
          // fields and the nested nodes' own contents are not checked here.
          if (!hasRetcode()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (!hasRetdesc()) {
            if (shouldMemoize) memoizedIsInitialized = 0;
            return null;
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // The message has no list or map fields to freeze, so nothing is done here.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // Each field is passed through the visitor along with both sides' presence, and the
          // visitor picks the result. For a merge, other's set strings override this message's
          // strings, and the nested nodes are combined through visitMessage.
          Visitor visitor = (Visitor) arg0;
          QueryOperatorNodeResponse other = (QueryOperatorNodeResponse) arg1;
          retcode_ = visitor.visitString(
              hasRetcode(), retcode_,
              other.hasRetcode(), other.retcode_);
          retdesc_ = visitor.visitString(
              hasRetdesc(), retdesc_,
              other.hasRetdesc(), other.retdesc_);
          tc_ = visitor.visitString(
              hasTc(), tc_,
              other.hasTc(), other.tc_);
          data_ = visitor.visitMessage(
              data_, other.data_);
          dopnd_ = visitor.visitMessage(
              dopnd_, other.dopnd_);
          rights_ = visitor.visitString(
              hasRights(), rights_,
              other.hasRights(), other.rights_);
          // Presence bits are combined only for the merge visitor, so visitors that compare or
          // hash leave bitField0_ unchanged. For example, 0x01 merged with 0x06 gives 0x07.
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
              // A tag is field number << 3 | wire type. Every field here is length-delimited (type
              // 2), giving 10, 18, 26, 34, 42 and 50 for fields 1 to 6. Tag 0 means end of input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unrecognized tags are kept in unknownFields. A false return, as on an
                  // end-group tag, stops the loop.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // When a string field appears more than once in the input, the last occurrence
                  // wins.
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  retcode_ = s;
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  retdesc_ = s;
                  break;
                }
                case 26: {
                  String s = input.readString();
                  bitField0_ |= 0x00000004;
                  tc_ = s;
                  break;
                }
                case 34: {
                  // When data already arrived earlier in the same input, the new occurrence is
                  // merged into it rather than replacing it. For example, two data entries each
                  // setting different node fields end up as one node holding both.
                  OperatorNodeProtobuf.OperatorNode.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    subBuilder = data_.toBuilder();
                  }
                  // readMessage reads the length prefix and parses exactly that many bytes with
                  // OperatorNode's parser.
                  data_ = input.readMessage(OperatorNodeProtobuf.OperatorNode.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(data_);
                    data_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000008;
                  break;
                }
                case 42: {
                  OperatorNodeProtobuf.OperatorNode.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    // Same merge-on-repeat handling as data, using bit 0x10.
                    subBuilder = dopnd_.toBuilder();
                  }
                  dopnd_ = input.readMessage(OperatorNodeProtobuf.OperatorNode.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(dopnd_);
                    dopnd_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000010;
                  break;
                }
                case 50: {
                  String s = input.readString();
                  bitField0_ |= 0x00000020;
                  rights_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The parse error is wrapped with this partly filled message attached, so the caller
            // can still see the fields read before the failure.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O failures are turned into InvalidProtocolBufferException, with the partial
            // message attached, before wrapping.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // MERGE_FROM_STREAM has no return of its own, so after a successful parse control falls
        // through into this case and returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the volatile PARSER is read without a lock, and only the first
          // callers synchronize to create it, so one parser is shared.
          if (PARSER == null) {    synchronized (QueryOperatorNodeResponse.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<QueryOperatorNodeResponse>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
    }
      // Reached for any MethodToInvoke value that has no case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Starts at -1 so the first IS_INITIALIZED call does the full check.
     */
    public byte memoizedIsInitialized = -1;
    public static final QueryOperatorNodeResponse DEFAULT_INSTANCE;
    static {
      // The shared empty prototype is created once at class load. makeImmutable marks it read-only
      // before any builder or parser uses it.
      DEFAULT_INSTANCE = new QueryOperatorNodeResponse();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static QueryOperatorNodeResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Volatile so that a parser published inside the synchronized block is fully visible to
     * threads that read it without the lock.
     */
    public static volatile com.google.protobuf.Parser<QueryOperatorNodeResponse> PARSER;

    public static com.google.protobuf.Parser<QueryOperatorNodeResponse> parser() {
      // Goes through getParserForType, which asks dynamicMethod for GET_PARSER and so creates the
      // parser lazily on first use.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
