/*
 * Defines a protobuf-lite message that carries one submessage, breq (field 1), and a builder for
 * it. Whether breq is present is tracked in bit 0 of bitField0_, and writeTo, getSerializedSize
 * and the parse loop all read that bit. getBreq substitutes the ApiBaseRequest default when
 * nothing is stored. The static parseFrom overloads hand off to GeneratedMessageLite, which calls
 * back into dynamicMethod to create a mutable instance, fill it through MERGE_FROM_STREAM and
 * check it with IS_INITIALIZED. The builder calls copyOnWrite before every change and then uses
 * the message's private setters.
 */
package com.iflytek.kuyin.service.entity;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class LogoutRequestProtobuf {
    /**
     * Has nothing to register because no extensions are declared here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Shared read access, so code can take either a built message or a builder.
     */
    public interface LogoutRequestOrBuilder extends MessageLiteOrBuilder {
        boolean hasBreq();

        ApiBaseRequestProtobuf.ApiBaseRequest getBreq();
    }

    public static final class LogoutRequest extends GeneratedMessageLite<LogoutRequest, LogoutRequest.Builder> implements LogoutRequestOrBuilder {
        /**
         * Only bit 0 is used, marking breq as present.
         */
        public int bitField0_;
        public static final int BREQ_FIELD_NUMBER = 1;
        /**
         * Null while unset, so read it through getBreq rather than directly.
         */
        public ApiBaseRequestProtobuf.ApiBaseRequest breq_;
        /**
         * Immutable prototype that every parse, newBuilder call and parser lookup starts from.
         */
        public static final LogoutRequest DEFAULT_INSTANCE = new LogoutRequest();
        /**
         * Created lazily in GET_PARSER; volatile lets the double-checked lock publish it safely.
         */
        public static volatile Parser<LogoutRequest> PARSER;
        /**
         * Caches the IS_INITIALIZED verdict: -1 means not computed yet, 0 means known incomplete
         * and 1 means known complete.
         */
        public byte memoizedIsInitialized = -1;

        /**
         * Presence comes from the bit, not from breq_ being non-null; clearBreq resets both
         * together.
         */
        public boolean hasBreq() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Never returns null: an unset field reads as the ApiBaseRequest default instance.
         */
        public ApiBaseRequestProtobuf.ApiBaseRequest getBreq() {
            return this.breq_ == null ? ApiBaseRequestProtobuf.ApiBaseRequest.getDefaultInstance() : this.breq_;
        }

        /**
         * Private, so callers reach it only through the Builder, which copies first.
         */
        private void setBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.breq_ = value;
                this.bitField0_ |= 1;
            }
        }

        /**
         * Builds the value immediately; a null builder throws NullPointerException on the build
         * call.
         */
        private void setBreq(ApiBaseRequestProtobuf.ApiBaseRequest.Builder builderForValue) {
            this.breq_ = builderForValue.build();
            this.bitField0_ |= 1;
        }

        /**
         * When breq already holds a non-default value, the two are merged: fields set in value
         * override the current ones and fields only in the current breq are kept. Otherwise value
         * simply replaces it.
         */
        private void mergeBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
            if (this.breq_ != null && this.breq_ != ApiBaseRequestProtobuf.ApiBaseRequest.getDefaultInstance()) {
                this.breq_ = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder(this.breq_).mergeFrom(value).buildPartial();
            } else {
                this.breq_ = value;
            }

            this.bitField0_ |= 1;
        }

        private void clearBreq() {
            this.breq_ = null;
            // -2 is all ones except bit 0, so only the presence bit is cleared, for example 1 & -2
            // = 0.
            this.bitField0_ &= -2;
        }

        /**
         * Writes field 1 only when present, then re-emits any unknown fields kept from parsing so
         * they survive a round trip.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(1, this.getBreq());
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            // -1 means not yet computed; after the first call the cached size is returned, which
            // assumes the fields no longer change.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    // The computed size includes the field's tag and its length prefix as well as
                    // the submessage body.
                    size += CodedOutputStream.computeMessageSize(1, this.getBreq());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        /**
         * All parseFrom overloads delegate to GeneratedMessageLite with DEFAULT_INSTANCE as the
         * prototype and throw InvalidProtocolBufferException on malformed input.
         */
        public static LogoutRequestProtobuf.LogoutRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then that many bytes; returns null if the stream is
         * already at its end.
         */
        public static LogoutRequestProtobuf.LogoutRequest parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LogoutRequestProtobuf.LogoutRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LogoutRequestProtobuf.LogoutRequest.Builder newBuilder() {
            // A builder from the default instance starts empty.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static LogoutRequestProtobuf.LogoutRequest.Builder newBuilder(LogoutRequestProtobuf.LogoutRequest prototype) {
            // Copies every set field of prototype into a fresh builder.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static LogoutRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the same object that GET_PARSER stores in PARSER.
         */
        public static Parser<LogoutRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Single dispatch point the protobuf-lite runtime calls for every type-specific operation.
         */
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LogoutRequestProtobuf.LogoutRequest();
                case IS_INITIALIZED:
                    byte isInitialized = this.memoizedIsInitialized;
                    if (isInitialized == 1) {
                        // A non-null result means initialized, and DEFAULT_INSTANCE serves only as
                        // that marker; null means not initialized.
                        return DEFAULT_INSTANCE;
                    } else if (isInitialized == 0) {
                        return null;
                    } else {
                        // arg0 says whether the verdict may be cached in memoizedIsInitialized.
                        boolean shouldMemoize = (Boolean) arg0;
                        // breq is a required field and must itself be initialized
                        if (!this.hasBreq()) {
                            if (shouldMemoize) {
                                this.memoizedIsInitialized = 0;
                            }

                            return null;
                        } else if (!this.getBreq().isInitialized()) {
                            if (shouldMemoize) {
                                this.memoizedIsInitialized = 0;
                            }

                            return null;
                        } else {
                            if (shouldMemoize) {
                                this.memoizedIsInitialized = 1;
                            }

                            return DEFAULT_INSTANCE;
                        }
                    }
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: the only field is a reference to an already immutable
                    // submessage.
                    return null;
                case NEW_BUILDER:
                    return new LogoutRequestProtobuf.LogoutRequest.Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    LogoutRequestProtobuf.LogoutRequest other = (LogoutRequestProtobuf.LogoutRequest) arg1;
                    // The visitor decides how the two breq values combine, for example by merging
                    // or by comparing.
                    this.breq_ = visitor.visitMessage(this.breq_, other.breq_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // When merging, presence is OR-ed, so a field set on either side stays
                        // set: 0 | 1 = 1.
                        this.bitField0_ |= other.bitField0_;
                    }

                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;

                    // Reads tags until end of input (tag 0) or until parseUnknownField returns
                    // false, such as at an end-group tag.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is (1 << 3) | 2.
                                case 10:
                                    // field 1 (breq), length-delimited; merged into any value already read
                                    ApiBaseRequestProtobuf.ApiBaseRequest.Builder subBuilder = null;
                                    // If breq was already read, a builder from it is kept so that
                                    // a repeated occurrence merges into it instead of replacing
                                    // it.
                                    if ((this.bitField0_ & 1) == 1) {
                                        subBuilder = this.breq_.toBuilder();
                                    }

                                    this.breq_ = input.readMessage(ApiBaseRequestProtobuf.ApiBaseRequest.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.breq_);
                                        this.breq_ = subBuilder.buildPartial();
                                    }

                                    this.bitField0_ |= 1;
                                    break;
                                default:
                                    // Unrecognized fields are kept in unknownFields so that
                                    // writeTo can emit them again.
                                    if (!this.parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the exception so the caller
                            // can see what was read before the failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O failures are converted to the same exception type, with the
                            // partial message attached.
                            throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                        }
                    }
                // After the read loop ends, MERGE_FROM_STREAM falls through to here and returns
                // DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking, so at most one parser is created even when several
                    // threads race.
                    if (PARSER == null) {
                        synchronized (LogoutRequestProtobuf.LogoutRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                default:
                    // Any other operation kind is rejected.
                    throw new UnsupportedOperationException();
            }
        }

        static {
            // Runs once at class load, after DEFAULT_INSTANCE exists, and freezes the shared
            // prototype.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Wraps a message instance: reads go straight to it, and writes copy it first.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<LogoutRequestProtobuf.LogoutRequest, Builder> implements LogoutRequestProtobuf.LogoutRequestOrBuilder {
            private Builder() {
                // Starts from the default instance; the first change triggers a copy.
                super(LogoutRequestProtobuf.LogoutRequest.DEFAULT_INSTANCE);
            }

            public boolean hasBreq() {
                return this.instance.hasBreq();
            }

            public ApiBaseRequestProtobuf.ApiBaseRequest getBreq() {
                return this.instance.getBreq();
            }

            public LogoutRequestProtobuf.LogoutRequest.Builder setBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
                // copyOnWrite makes sure changes never reach a message that was already built or
                // shared.
                this.copyOnWrite();
                this.instance.setBreq(value);
                return this;
            }

            public LogoutRequestProtobuf.LogoutRequest.Builder setBreq(ApiBaseRequestProtobuf.ApiBaseRequest.Builder builderForValue) {
                this.copyOnWrite();
                this.instance.setBreq(builderForValue);
                return this;
            }

            /**
             * Uses the same merge rules as the message-level mergeBreq.
             */
            public LogoutRequestProtobuf.LogoutRequest.Builder mergeBreq(ApiBaseRequestProtobuf.ApiBaseRequest value) {
                this.copyOnWrite();
                this.instance.mergeBreq(value);
                return this;
            }

            public LogoutRequestProtobuf.LogoutRequest.Builder clearBreq() {
                // Afterwards hasBreq is false and getBreq returns the default instance.
                this.copyOnWrite();
                this.instance.clearBreq();
                return this;
            }
        }
    }
}
