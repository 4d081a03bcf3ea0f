/*
 * Holds the common business parameters of a request as an Apache Thrift struct with field ids 1 to
 * 7: a business serial number, the caller system's name and IP, start and end timestamps in
 * milliseconds, and an optional request protocol and tenant id. The string fields count as present
 * when they are non-null. The two long timestamps record their presence in a separate bit field.
 * Reading and writing both go through scheme(), which gives the protocol either a field-tagged
 * standard scheme or a compact tuple scheme. Java serialization takes the same Thrift path using
 * the compact protocol, and equality, hashing, ordering and copying all walk the fields in id
 * order.
 */
package com.quatetix.ccsp.rpc.business.device;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 业务必须参数
 */
@SuppressWarnings({"ConstantConditions", "serial", "SpellCheckingInspection"})
public class BasicParams implements TBase<BasicParams, BasicParams._Fields>, Serializable, Cloneable, Comparable<BasicParams> {
    // These are the struct and field descriptors that the standard scheme writes. Each name, type
    // and id here must agree with _Fields, metaDataMap and the case labels in the standard reader,
    // or a peer decodes a value into the wrong field.
    private static final TStruct STRUCT_DESC = new TStruct("BasicParams");
    private static final TField BUSINESS_SERIAL_NO_FIELD_DESC = new TField("businessSerialNo", TType.STRING, (short) 1);
    private static final TField APP_NAME_FIELD_DESC = new TField("appName", TType.STRING, (short) 2);
    private static final TField PEER_IP_FIELD_DESC = new TField("peerIp", TType.STRING, (short) 3);
    private static final TField START_TIME_STAMP_FIELD_DESC = new TField("startTimeStamp", TType.I64, (short) 4);
    private static final TField END_TIME_STAMP_FIELD_DESC = new TField("endTimeStamp", TType.I64, (short) 5);
    private static final TField REQUEST_PROTOCOL_FIELD_DESC = new TField("requestProtocol", TType.STRING, (short) 6);
    private static final TField TENANT_ID_FIELD_DESC = new TField("tenantId", TType.STRING, (short) 7);

    // There is one factory per encoding, and scheme() picks between them on every read and write.
    // Each getScheme call builds a new scheme object, which holds no state of its own.
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new BasicParamsStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new BasicParamsTupleSchemeFactory();

    // The fields are public, so callers can skip the setters. For the strings this changes
    // nothing, because presence is just a non-null test. Assigning startTimeStamp or endTimeStamp
    // directly, however, leaves their isset bits as they were.
    @Nullable
    public String businessSerialNo; // 用户业务流水号
    @Nullable
    public String appName; // 客户系统名称
    @Nullable
    public String peerIp; //客户系统ip
    // The value alone cannot show whether a timestamp is present: 0 may be an unset field or an
    // explicit zero, so __isset_bitfield is the only record.
    public long startTimeStamp; // 开始时间戳，msec
    public long endTimeStamp; // 结束时间戳，msec
    @Nullable
    public String requestProtocol; // 接口协议：tcp,http,https…
    @Nullable
    public String tenantId; // 租户 ID

    /**
     * The set of fields this struct contains, along with convenience methods
     * for finding and manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Each constant pairs a wire id with a field name. The ids must match the TField
         * descriptors, the cases in findByThriftId, and both scheme readers.
         */
        BUSINESS_SERIAL_NO((short) 1, "businessSerialNo"),
        APP_NAME((short) 2, "appName"),
        PEER_IP((short) 3, "peerIp"),
        START_TIME_STAMP((short) 4, "startTimeStamp"),
        END_TIME_STAMP((short) 5, "endTimeStamp"),
        REQUEST_PROTOCOL((short) 6, "requestProtocol"),
        TENANT_ID((short) 7, "tenantId");

        /**
         * This map is filled once, when the enum class is initialised, and is keyed by field name,
         * so findByName is a plain lookup. An unknown name, such as "tenant", gives null.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        @Nullable
        public static _Fields findByThriftId(int fieldId) {
            // An unknown id, for example 8 sent by a peer with a wider field list, yields null
            // rather than an exception, so readers can skip it.
            switch (fieldId) {
                case 1: // BUSINESS_SERIAL_NO
                    return BUSINESS_SERIAL_NO;
                case 2: // APP_NAME
                    return APP_NAME;
                case 3: // PEER_IP
                    return PEER_IP;
                case 4: // START_TIME_STAMP
                    return START_TIME_STAMP;
                case 5: // END_TIME_STAMP
                    return END_TIME_STAMP;
                case 6: // REQUEST_PROTOCOL
                    return REQUEST_PROTOCOL;
                case 7: // TENANT_ID
                    return TENANT_ID;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception
         * if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // An id of 9 fails here with IllegalArgumentException and the message "Field 9 doesn't
            // exist!". Use findByThriftId where absence is expected.
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        @Nullable
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    // isset id assignments
    private static final int __STARTTIMESTAMP_ISSET_ID = 0;
    // Bit 1 of __isset_bitfield marks endTimeStamp and bit 0 marks startTimeStamp. The byte could
    // carry eight flags, and these two are the ones assigned.
    private static final int __ENDTIMESTAMP_ISSET_ID = 1;
    // It starts at 0, so a new instance reports both timestamps as unset even though both read as
    // 0.
    private byte __isset_bitfield = 0;
    // Lists the two fields whose metadata below carries the OPTIONAL requirement.
    private static final _Fields optionals[] = {_Fields.REQUEST_PROTOCOL, _Fields.TENANT_ID};
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // An EnumMap keyed by _Fields keeps its entries in id order. The map is then wrapped
        // read-only and registered under BasicParams.class, so Thrift metadata lookups by class
        // can find the field types.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // The first five fields are DEFAULT and the last two are OPTIONAL. The standard writer
        // always emits both timestamps, while it emits any string only when that string is
        // non-null.
        tmpMap.put(_Fields.BUSINESS_SERIAL_NO, new FieldMetaData("businessSerialNo", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.APP_NAME, new FieldMetaData("appName", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.PEER_IP, new FieldMetaData("peerIp", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.START_TIME_STAMP, new FieldMetaData("startTimeStamp", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.END_TIME_STAMP, new FieldMetaData("endTimeStamp", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.REQUEST_PROTOCOL, new FieldMetaData("requestProtocol", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.TENANT_ID, new FieldMetaData("tenantId", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(BasicParams.class, metaDataMap);
    }

    // This leaves every string null and both isset bits clear. readObject, which bypasses
    // constructors, reproduces this state by zeroing the bit field itself.
    public BasicParams() {
    }

    // Sets the five DEFAULT fields and marks both timestamps as set, so passing 0 still counts as
    // present. requestProtocol and tenantId stay null and are therefore absent.
    public BasicParams(
            String businessSerialNo,
            String appName,
            String peerIp,
            long startTimeStamp,
            long endTimeStamp) {
        this();
        this.businessSerialNo = businessSerialNo;
        this.appName = appName;
        this.peerIp = peerIp;
        this.startTimeStamp = startTimeStamp;
        setStartTimeStampIsSet(true);
        this.endTimeStamp = endTimeStamp;
        setEndTimeStampIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public BasicParams(BasicParams other) {
        // Copying the byte first carries over the presence of both timestamps in one step. Strings
        // are copied by reference, which gives an independent copy because String is immutable.
        __isset_bitfield = other.__isset_bitfield;
        if (other.isSetBusinessSerialNo()) {
            this.businessSerialNo = other.businessSerialNo;
        }
        if (other.isSetAppName()) {
            this.appName = other.appName;
        }
        if (other.isSetPeerIp()) {
            this.peerIp = other.peerIp;
        }
        // The timestamps are copied unconditionally; their presence has already come across with
        // the bit field above.
        this.startTimeStamp = other.startTimeStamp;
        this.endTimeStamp = other.endTimeStamp;
        if (other.isSetRequestProtocol()) {
            this.requestProtocol = other.requestProtocol;
        }
        if (other.isSetTenantId()) {
            this.tenantId = other.tenantId;
        }
    }

    // The result shares no mutable state with this instance, so setters called on either one do
    // not affect the other.
    public BasicParams deepCopy() {
        return new BasicParams(this);
    }

    // Returns the instance to its new-object state: strings null, both isset bits clear and both
    // timestamps zero. A reused instance should be cleared before read, because read only
    // overwrites the fields it finds.
    @Override
    public void clear() {
        this.businessSerialNo = null;
        this.appName = null;
        this.peerIp = null;
        setStartTimeStampIsSet(false);
        this.startTimeStamp = 0;
        setEndTimeStampIsSet(false);
        this.endTimeStamp = 0;
        this.requestProtocol = null;
        this.tenantId = null;
    }

    @Nullable
    public String getBusinessSerialNo() {
        return this.businessSerialNo;
    }

    // Returns this so calls can be chained. Passing null makes the field absent, since presence is
    // simply a non-null value.
    public BasicParams setBusinessSerialNo(@Nullable String businessSerialNo) {
        this.businessSerialNo = businessSerialNo;
        return this;
    }

    public void unsetBusinessSerialNo() {
        this.businessSerialNo = null;
    }

    /**
     * Returns true if field businessSerialNo is set (has been assigned a value) and false otherwise
     */
    public boolean isSetBusinessSerialNo() {
        return this.businessSerialNo != null;
    }

    // Only false has any effect. Passing true cannot mark a null string as present, which is why
    // the readers assign the value first and then call this with true.
    public void setBusinessSerialNoIsSet(boolean value) {
        if (!value) {
            this.businessSerialNo = null;
        }
    }

    @Nullable
    public String getAppName() {
        return this.appName;
    }

    public BasicParams setAppName(@Nullable String appName) {
        this.appName = appName;
        return this;
    }

    public void unsetAppName() {
        this.appName = null;
    }

    /**
     * Returns true if field appName is set (has been assigned a value) and false otherwise
     */
    public boolean isSetAppName() {
        return this.appName != null;
    }

    public void setAppNameIsSet(boolean value) {
        if (!value) {
            this.appName = null;
        }
    }

    @Nullable
    public String getPeerIp() {
        return this.peerIp;
    }

    public BasicParams setPeerIp(@Nullable String peerIp) {
        this.peerIp = peerIp;
        return this;
    }

    public void unsetPeerIp() {
        this.peerIp = null;
    }

    /**
     * Returns true if field peerIp is set (has been assigned a value) and false otherwise
     */
    public boolean isSetPeerIp() {
        return this.peerIp != null;
    }

    public void setPeerIpIsSet(boolean value) {
        if (!value) {
            this.peerIp = null;
        }
    }

    public long getStartTimeStamp() {
        return this.startTimeStamp;
    }

    // Storing the value also sets bit 0. After setStartTimeStamp(0), isSetStartTimeStamp is true
    // even though the value equals the default.
    public BasicParams setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
        setStartTimeStampIsSet(true);
        return this;
    }

    // Only bit 0 is cleared. The stored value stays, so getStartTimeStamp still returns it, and
    // equals and hashCode, which ignore the bit, still see it.
    public void unsetStartTimeStamp() {
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __STARTTIMESTAMP_ISSET_ID);
    }

    /**
     * Returns true if field startTimeStamp is set (has been assigned a value) and false otherwise
     */
    public boolean isSetStartTimeStamp() {
        return EncodingUtils.testBit(__isset_bitfield, __STARTTIMESTAMP_ISSET_ID);
    }

    // EncodingUtils.setBit returns a new byte with bit 0 set or cleared according to value. The
    // result has to be stored back, because the byte is passed by value.
    public void setStartTimeStampIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STARTTIMESTAMP_ISSET_ID, value);
    }

    public long getEndTimeStamp() {
        return this.endTimeStamp;
    }

    // Works like setStartTimeStamp but on bit 1. setEndTimeStamp(0) likewise marks the field as
    // present.
    public BasicParams setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
        setEndTimeStampIsSet(true);
        return this;
    }

    public void unsetEndTimeStamp() {
        // Clears bit 1 and leaves the stored end timestamp in place.
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ENDTIMESTAMP_ISSET_ID);
    }

    /**
     * Returns true if field endTimeStamp is set (has been assigned a value) and false otherwise
     */
    public boolean isSetEndTimeStamp() {
        return EncodingUtils.testBit(__isset_bitfield, __ENDTIMESTAMP_ISSET_ID);
    }

    public void setEndTimeStampIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ENDTIMESTAMP_ISSET_ID, value);
    }

    @Nullable
    public String getRequestProtocol() {
        return this.requestProtocol;
    }

    // This field is OPTIONAL. Setting it to null drops it from the standard output and the tuple
    // output, and also from toString.
    public BasicParams setRequestProtocol(@Nullable String requestProtocol) {
        this.requestProtocol = requestProtocol;
        return this;
    }

    public void unsetRequestProtocol() {
        this.requestProtocol = null;
    }

    /**
     * Returns true if field requestProtocol is set (has been assigned a value) and false otherwise
     */
    public boolean isSetRequestProtocol() {
        return this.requestProtocol != null;
    }

    public void setRequestProtocolIsSet(boolean value) {
        if (!value) {
            this.requestProtocol = null;
        }
    }

    @Nullable
    public String getTenantId() {
        return this.tenantId;
    }

    // As with requestProtocol, a null tenantId is left out of both serialized forms and out of
    // toString.
    public BasicParams setTenantId(@Nullable String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public void unsetTenantId() {
        this.tenantId = null;
    }

    /**
     * Returns true if field tenantId is set (has been assigned a value) and false otherwise
     */
    public boolean isSetTenantId() {
        return this.tenantId != null;
    }

    public void setTenantIdIsSet(boolean value) {
        if (!value) {
            this.tenantId = null;
        }
    }

    // A generic setter for TBase callers. A null value unsets the field; otherwise the value is
    // cast to the field's Java type, so a timestamp must be passed as a Long, and an Integer
    // throws ClassCastException.
    public void setFieldValue(_Fields field, @Nullable Object value) {
        switch (field) {
            case BUSINESS_SERIAL_NO:
                if (value == null) {
                    unsetBusinessSerialNo();
                } else {
                    setBusinessSerialNo((String) value);
                }
                break;

            case APP_NAME:
                if (value == null) {
                    unsetAppName();
                } else {
                    setAppName((String) value);
                }
                break;

            case PEER_IP:
                if (value == null) {
                    unsetPeerIp();
                } else {
                    setPeerIp((String) value);
                }
                break;

            case START_TIME_STAMP:
                if (value == null) {
                    unsetStartTimeStamp();
                } else {
                    setStartTimeStamp((Long) value);
                }
                break;

            case END_TIME_STAMP:
                if (value == null) {
                    unsetEndTimeStamp();
                } else {
                    setEndTimeStamp((Long) value);
                }
                break;

            case REQUEST_PROTOCOL:
                if (value == null) {
                    unsetRequestProtocol();
                } else {
                    setRequestProtocol((String) value);
                }
                break;

            case TENANT_ID:
                if (value == null) {
                    unsetTenantId();
                } else {
                    setTenantId((String) value);
                }
                break;

        }
    }

    // Timestamps come back boxed as Long even when their isset bit is clear, so an unset timestamp
    // reads as 0L rather than null. A null field makes the switch throw NullPointerException.
    @Nullable
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case BUSINESS_SERIAL_NO:
                return getBusinessSerialNo();

            case APP_NAME:
                return getAppName();

            case PEER_IP:
                return getPeerIp();

            case START_TIME_STAMP:
                return getStartTimeStamp();

            case END_TIME_STAMP:
                return getEndTimeStamp();

            case REQUEST_PROTOCOL:
                return getRequestProtocol();

            case TENANT_ID:
                return getTenantId();

        }
        // Reached only if _Fields gains a constant that has no case above.
        throw new IllegalStateException();
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // Here a null field is rejected up front with IllegalArgumentException instead of failing
        // inside the switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case BUSINESS_SERIAL_NO:
                return isSetBusinessSerialNo();
            case APP_NAME:
                return isSetAppName();
            case PEER_IP:
                return isSetPeerIp();
            case START_TIME_STAMP:
                return isSetStartTimeStamp();
            case END_TIME_STAMP:
                return isSetEndTimeStamp();
            case REQUEST_PROTOCOL:
                return isSetRequestProtocol();
            case TENANT_ID:
                return isSetTenantId();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        // Delegates to the typed overload only for BasicParams instances, including subclasses.
        // Any other object, null included, is unequal.
        if (that == null)
            return false;
        if (that instanceof BasicParams)
            return this.equals((BasicParams) that);
        return false;
    }

    public boolean equals(BasicParams that) {
        if (that == null)
            return false;
        if (this == that)
            return true;

        // For each string field, two instances match when both lack it, or when both have it with
        // equal contents. Comparing "A1" against null returns false, as does "A1" against "A2".
        boolean this_present_businessSerialNo = true && this.isSetBusinessSerialNo();
        boolean that_present_businessSerialNo = true && that.isSetBusinessSerialNo();
        if (this_present_businessSerialNo || that_present_businessSerialNo) {
            if (!(this_present_businessSerialNo && that_present_businessSerialNo))
                return false;
            if (!this.businessSerialNo.equals(that.businessSerialNo))
                return false;
        }

        boolean this_present_appName = true && this.isSetAppName();
        boolean that_present_appName = true && that.isSetAppName();
        if (this_present_appName || that_present_appName) {
            if (!(this_present_appName && that_present_appName))
                return false;
            if (!this.appName.equals(that.appName))
                return false;
        }

        boolean this_present_peerIp = true && this.isSetPeerIp();
        boolean that_present_peerIp = true && that.isSetPeerIp();
        if (this_present_peerIp || that_present_peerIp) {
            if (!(this_present_peerIp && that_present_peerIp))
                return false;
            if (!this.peerIp.equals(that.peerIp))
                return false;
        }

        // Both presence flags are fixed to true, so the timestamp values are always compared and
        // the isset bits are never read. An unset timestamp and an explicit 0 therefore count as
        // equal here.
        boolean this_present_startTimeStamp = true;
        boolean that_present_startTimeStamp = true;
        if (this_present_startTimeStamp || that_present_startTimeStamp) {
            if (!(this_present_startTimeStamp && that_present_startTimeStamp))
                return false;
            if (this.startTimeStamp != that.startTimeStamp)
                return false;
        }

        boolean this_present_endTimeStamp = true;
        boolean that_present_endTimeStamp = true;
        if (this_present_endTimeStamp || that_present_endTimeStamp) {
            if (!(this_present_endTimeStamp && that_present_endTimeStamp))
                return false;
            if (this.endTimeStamp != that.endTimeStamp)
                return false;
        }

        boolean this_present_requestProtocol = true && this.isSetRequestProtocol();
        boolean that_present_requestProtocol = true && that.isSetRequestProtocol();
        if (this_present_requestProtocol || that_present_requestProtocol) {
            if (!(this_present_requestProtocol && that_present_requestProtocol))
                return false;
            if (!this.requestProtocol.equals(that.requestProtocol))
                return false;
        }

        boolean this_present_tenantId = true && this.isSetTenantId();
        boolean that_present_tenantId = true && that.isSetTenantId();
        if (this_present_tenantId || that_present_tenantId) {
            if (!(this_present_tenantId && that_present_tenantId))
                return false;
            if (!this.tenantId.equals(that.tenantId))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each string field adds a presence marker, 131071 if set or 524287 if not, followed by
        // its String hash when set. Every step multiplies the running total by 8191 and wraps on
        // int overflow. Starting from 1 with a null businessSerialNo, the first step gives
        // 1*8191+524287 = 532478.
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetBusinessSerialNo()) ? 131071 : 524287);
        if (isSetBusinessSerialNo())
            hashCode = hashCode * 8191 + businessSerialNo.hashCode();

        hashCode = hashCode * 8191 + ((isSetAppName()) ? 131071 : 524287);
        if (isSetAppName())
            hashCode = hashCode * 8191 + appName.hashCode();

        hashCode = hashCode * 8191 + ((isSetPeerIp()) ? 131071 : 524287);
        if (isSetPeerIp())
            hashCode = hashCode * 8191 + peerIp.hashCode();

        // The timestamps add their value hash with no presence marker, which keeps hashCode in
        // line with equals, since equals also ignores their isset bits.
        hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(startTimeStamp);

        hashCode = hashCode * 8191 + org.apache.thrift.TBaseHelper.hashCode(endTimeStamp);

        hashCode = hashCode * 8191 + ((isSetRequestProtocol()) ? 131071 : 524287);
        if (isSetRequestProtocol())
            hashCode = hashCode * 8191 + requestProtocol.hashCode();

        hashCode = hashCode * 8191 + ((isSetTenantId()) ? 131071 : 524287);
        if (isSetTenantId())
            hashCode = hashCode * 8191 + tenantId.hashCode();

        return hashCode;
    }

    @Override
    public int compareTo(BasicParams other) {
        // Instances of different runtime classes are ordered by class name before any field is
        // looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison;

        // For each field, presence is compared first. Boolean false sorts before true, so an
        // instance lacking businessSerialNo orders before one that has it. Values are compared
        // only when both have the field, and the first nonzero result decides the order.
        lastComparison = Boolean.valueOf(isSetBusinessSerialNo()).compareTo(other.isSetBusinessSerialNo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBusinessSerialNo()) {
            lastComparison = TBaseHelper.compareTo(this.businessSerialNo, other.businessSerialNo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAppName()).compareTo(other.isSetAppName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAppName()) {
            lastComparison = TBaseHelper.compareTo(this.appName, other.appName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPeerIp()).compareTo(other.isSetPeerIp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPeerIp()) {
            lastComparison = TBaseHelper.compareTo(this.peerIp, other.peerIp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Here the timestamps are ordered by isset bit first, so an unset start timestamp sorts
        // before one explicitly set to 0, even though equals treats the two as equal.
        lastComparison = Boolean.valueOf(isSetStartTimeStamp()).compareTo(other.isSetStartTimeStamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStartTimeStamp()) {
            lastComparison = TBaseHelper.compareTo(this.startTimeStamp, other.startTimeStamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetEndTimeStamp()).compareTo(other.isSetEndTimeStamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEndTimeStamp()) {
            lastComparison = TBaseHelper.compareTo(this.endTimeStamp, other.endTimeStamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRequestProtocol()).compareTo(other.isSetRequestProtocol());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRequestProtocol()) {
            lastComparison = TBaseHelper.compareTo(this.requestProtocol, other.requestProtocol);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTenantId()).compareTo(other.isSetTenantId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTenantId()) {
            lastComparison = TBaseHelper.compareTo(this.tenantId, other.tenantId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    // Resolves a wire id for TBase callers and gives null for an id outside 1 to 7.
    @Nullable
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    // Reading and writing both dispatch through scheme(), so the same struct can be decoded from a
    // field-tagged protocol or from a tuple protocol.
    @Override
    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    @Override
    public String toString() {
        // The five leading fields are always printed: null strings as "null", and timestamps as
        // their stored value even when unset. A new instance prints as
        // BasicParams(businessSerialNo:null, appName:null, peerIp:null, startTimeStamp:0,
        // endTimeStamp:0).
        StringBuilder sb = new StringBuilder("BasicParams(");
        boolean first = true;

        sb.append("businessSerialNo:");
        if (this.businessSerialNo == null) {
            sb.append("null");
        } else {
            sb.append(this.businessSerialNo);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("appName:");
        if (this.appName == null) {
            sb.append("null");
        } else {
            sb.append(this.appName);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("peerIp:");
        if (this.peerIp == null) {
            sb.append("null");
        } else {
            sb.append(this.peerIp);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("startTimeStamp:");
        sb.append(this.startTimeStamp);
        first = false;
        if (!first) sb.append(", ");
        sb.append("endTimeStamp:");
        sb.append(this.endTimeStamp);
        first = false;
        // first is already false by this point, so each optional field that is present is preceded
        // by ", ".
        if (isSetRequestProtocol()) {
            if (!first) sb.append(", ");
            sb.append("requestProtocol:");
            if (this.requestProtocol == null) {
                sb.append("null");
            } else {
                sb.append(this.requestProtocol);
            }
            first = false;
        }
        if (isSetTenantId()) {
            if (!first) sb.append(", ");
            sb.append("tenantId:");
            if (this.tenantId == null) {
                sb.append("null");
            } else {
                sb.append(this.tenantId);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    // Has no checks, so both read and write accept a struct in which every field is absent.
    public void validate() throws TException {
    }

    // Java serialization stores the struct as Thrift compact-protocol bytes on the object stream,
    // instead of using default field serialization. TException is wrapped in IOException to fit
    // the serialization signature.
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    // Decodes what writeObject stored, so the stream must have been produced by writeObject of
    // this class.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // java serialization doesn't call the default constructor, so the isset flags are reset here.
            __isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    // Supplies the field-tagged scheme that scheme() chooses for StandardScheme protocols.
    private static class BasicParamsStandardSchemeFactory implements SchemeFactory {
        public BasicParamsStandardScheme getScheme() {
            return new BasicParamsStandardScheme();
        }
    }

    // In this encoding each value travels with its id and type and is read back by id. Peers with
    // different field lists can therefore skip what they do not know.
    private static class BasicParamsStandardScheme extends StandardScheme<BasicParams> {

        public void read(TProtocol iprot, BasicParams struct) throws TException {
            TField schemeField;
            // A field absent from the input keeps whatever this instance held before the call.
            // This is why readObject resets the bit field, and why a reused object may need
            // clear() first.
            iprot.readStructBegin();
            while (true) {
                // The loop runs until the STOP marker that writeFieldStop emits. Fields may arrive
                // in any order, and a repeated id overwrites the earlier value.
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // BUSINESS_SERIAL_NO
                        // When the wire type differs from the expected one, the value is skipped
                        // rather than misread, and the field keeps its prior value.
                        if (schemeField.type == TType.STRING) {
                            struct.businessSerialNo = iprot.readString();
                            struct.setBusinessSerialNoIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // APP_NAME
                        if (schemeField.type == TType.STRING) {
                            struct.appName = iprot.readString();
                            struct.setAppNameIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // PEER_IP
                        if (schemeField.type == TType.STRING) {
                            struct.peerIp = iprot.readString();
                            struct.setPeerIpIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // START_TIME_STAMP
                        // Only an I64 is accepted here; reading one sets bit 0 through
                        // setStartTimeStampIsSet.
                        if (schemeField.type == TType.I64) {
                            struct.startTimeStamp = iprot.readI64();
                            struct.setStartTimeStampIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // END_TIME_STAMP
                        if (schemeField.type == TType.I64) {
                            struct.endTimeStamp = iprot.readI64();
                            struct.setEndTimeStampIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // REQUEST_PROTOCOL
                        if (schemeField.type == TType.STRING) {
                            struct.requestProtocol = iprot.readString();
                            struct.setRequestProtocolIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7: // TENANT_ID
                        if (schemeField.type == TType.STRING) {
                            struct.tenantId = iprot.readString();
                            struct.setTenantIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // An unknown id is skipped with its whole value, nested containers included,
                    // so the next readFieldBegin stays aligned with the stream.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // Runs after the STOP marker and readStructEnd, so any check added to validate sees
            // the fully decoded struct.
            struct.validate();
        }

        public void write(TProtocol oprot, BasicParams struct) throws TException {
            // validate runs before anything is written, so a failing check would leave the output
            // untouched.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Null strings are left out entirely, and the reader then sees them as absent.
            if (struct.businessSerialNo != null) {
                oprot.writeFieldBegin(BUSINESS_SERIAL_NO_FIELD_DESC);
                oprot.writeString(struct.businessSerialNo);
                oprot.writeFieldEnd();
            }
            if (struct.appName != null) {
                oprot.writeFieldBegin(APP_NAME_FIELD_DESC);
                oprot.writeString(struct.appName);
                oprot.writeFieldEnd();
            }
            if (struct.peerIp != null) {
                oprot.writeFieldBegin(PEER_IP_FIELD_DESC);
                oprot.writeString(struct.peerIp);
                oprot.writeFieldEnd();
            }
            // Both timestamps are always written, unset ones as their stored value (0 on a new
            // instance). After a round trip through this scheme, the reader therefore marks both
            // as set.
            oprot.writeFieldBegin(START_TIME_STAMP_FIELD_DESC);
            oprot.writeI64(struct.startTimeStamp);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(END_TIME_STAMP_FIELD_DESC);
            oprot.writeI64(struct.endTimeStamp);
            oprot.writeFieldEnd();
            // For these two OPTIONAL fields, isSet is the same non-null test, so each one is
            // written exactly when it is non-null.
            if (struct.requestProtocol != null) {
                if (struct.isSetRequestProtocol()) {
                    oprot.writeFieldBegin(REQUEST_PROTOCOL_FIELD_DESC);
                    oprot.writeString(struct.requestProtocol);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.tenantId != null) {
                if (struct.isSetTenantId()) {
                    oprot.writeFieldBegin(TENANT_ID_FIELD_DESC);
                    oprot.writeString(struct.tenantId);
                    oprot.writeFieldEnd();
                }
            }
            // This marker is what ends the read loop on the other side. Without it, the reader
            // would go on treating whatever bytes follow as fields.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    // Supplies the tuple scheme, which scheme() uses for every protocol that does not report
    // StandardScheme.
    private static class BasicParamsTupleSchemeFactory implements SchemeFactory {
        public BasicParamsTupleScheme getScheme() {
            return new BasicParamsTupleScheme();
        }
    }

    // This encoding carries no ids or types on the wire: a 7-bit presence mask, then the present
    // values in id order. Writer and reader must therefore share exactly the same field list and
    // order.
    private static class BasicParamsTupleScheme extends TupleScheme<BasicParams> {

        @Override
        public void write(TProtocol prot, BasicParams struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit i stands for field id i+1. With businessSerialNo and both timestamps set, bits
            // 0, 3 and 4 are on, and three values follow: one string, then two longs.
            BitSet optionals = new BitSet();
            if (struct.isSetBusinessSerialNo()) {
                optionals.set(0);
            }
            if (struct.isSetAppName()) {
                optionals.set(1);
            }
            if (struct.isSetPeerIp()) {
                optionals.set(2);
            }
            if (struct.isSetStartTimeStamp()) {
                optionals.set(3);
            }
            if (struct.isSetEndTimeStamp()) {
                optionals.set(4);
            }
            if (struct.isSetRequestProtocol()) {
                optionals.set(5);
            }
            if (struct.isSetTenantId()) {
                optionals.set(6);
            }
            // Unlike the standard scheme, the timestamps are sent here only when their isset bits
            // are on, so presence survives the round trip.
            oprot.writeBitSet(optionals, 7);
            if (struct.isSetBusinessSerialNo()) {
                oprot.writeString(struct.businessSerialNo);
            }
            if (struct.isSetAppName()) {
                oprot.writeString(struct.appName);
            }
            if (struct.isSetPeerIp()) {
                oprot.writeString(struct.peerIp);
            }
            if (struct.isSetStartTimeStamp()) {
                oprot.writeI64(struct.startTimeStamp);
            }
            if (struct.isSetEndTimeStamp()) {
                oprot.writeI64(struct.endTimeStamp);
            }
            if (struct.isSetRequestProtocol()) {
                oprot.writeString(struct.requestProtocol);
            }
            if (struct.isSetTenantId()) {
                oprot.writeString(struct.tenantId);
            }
        }

        @Override
        public void read(TProtocol prot, BasicParams struct) throws TException {
            // The cast requires the protocol object to be a TTupleProtocol.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The values are read in the same fixed order the writer used, guided by the 7-bit
            // mask. A field whose bit is clear keeps whatever this instance held before.
            BitSet incoming = iprot.readBitSet(7);
            if (incoming.get(0)) {
                struct.businessSerialNo = iprot.readString();
                struct.setBusinessSerialNoIsSet(true);
            }
            if (incoming.get(1)) {
                struct.appName = iprot.readString();
                struct.setAppNameIsSet(true);
            }
            if (incoming.get(2)) {
                struct.peerIp = iprot.readString();
                struct.setPeerIpIsSet(true);
            }
            if (incoming.get(3)) {
                struct.startTimeStamp = iprot.readI64();
                struct.setStartTimeStampIsSet(true);
            }
            if (incoming.get(4)) {
                struct.endTimeStamp = iprot.readI64();
                struct.setEndTimeStampIsSet(true);
            }
            if (incoming.get(5)) {
                struct.requestProtocol = iprot.readString();
                struct.setRequestProtocolIsSet(true);
            }
            if (incoming.get(6)) {
                struct.tenantId = iprot.readString();
                struct.setTenantIdIsSet(true);
            }
        }
    }

    // Picks the standard scheme when the protocol reports StandardScheme and the tuple scheme for
    // anything else. The unchecked generic return lets read and write use the result without
    // casts.
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
