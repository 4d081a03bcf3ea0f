/*
 * Holds the outcome of a business call as a Thrift struct with four fields (a numeric result code,
 * a message, a nested InvokeInformation and a list of result-context bytes) and moves it to and
 * from Thrift protocols. read and write hand off to one of two private schemes, chosen from the
 * protocol's scheme class. The standard scheme writes tagged fields ended by a stop marker. The
 * tuple scheme writes a four-bit presence mask followed by only the present values. Only
 * resultCode tracks presence in a bit field; the other three count as set when non-null, and Java
 * serialization reuses the same write and read path through a compact protocol.
 */
package com.quatetix.ccsp.rpc.business.device;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.quatetix.ccsp.rpc.business.frontend.InvokeInformation;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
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
 * 业务调用结果
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class InvokeResult implements TBase<InvokeResult, InvokeResult._Fields>, Serializable,
		Cloneable, Comparable<InvokeResult> {
	private static final TStruct STRUCT_DESC = new TStruct("InvokeResult");

	// Each descriptor pairs a field name, wire type and id; ids 1 to 4 must match
	// _Fields.findByThriftId and the cases in the standard reader's switch, or a field written by
	// one side is skipped by the other.
	private static final TField RESULT_CODE_FIELD_DESC = new TField(
			"resultCode", TType.I64, (short) 1);
	private static final TField RESULT_MSG_FIELD_DESC = new TField(
			"resultMsg", TType.STRING, (short) 2);
	private static final TField INVOKE_INFORMATION_FIELD_DESC = new TField("invokeInformation", TType.STRUCT, (short)3);
	private static final TField RESULT_CONTEXT_FIELD_DESC = new TField("resultContext", TType.LIST, (short) 4);

	// Shared by every instance; scheme() picks one of these per read or write call, and each pick
	// returns a new scheme object.
	private static final SchemeFactory STANDARD_SCHEME_FACTORY = new InvokeResultStandardSchemeFactory();
	private static final SchemeFactory TUPLE_SCHEME_FACTORY = new InvokeResultTupleSchemeFactory();

	// A primitive long cannot be null, so whether resultCode was assigned lives in
	// __isset_bitfield; 0 is both the default and a valid code.
	public long resultCode;
	public @Nullable String resultMsg;
	public @Nullable InvokeInformation invokeInformation;
	// Null means unset, which differs from an empty list: an empty list is still written, with a
	// count of 0.
	public @Nullable List<Byte> resultContext;

	// Maps between wire ids, field names and the enum constants that the generic accessors
	// setFieldValue, getFieldValue and isSet switch on.
	public enum _Fields implements TFieldIdEnum {
		RESULT_CODE((short) 1, "resultCode"), RESULT_MSG((short) 2, "resultMsg"), INVOKE_INFORMATION((short)3, "invokeInformation"),RESULT_CONTEXT(
				(short) 4, "resultContext");

		/**
		 * Filled once from every constant in the static block, so findByName returns null for any
		 * name that is not one of the four field names.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
		static {
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Returns null for any id outside 1 to 4, and fieldForId passes that null on to its
		 * caller.
		 */
		public static @Nullable _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return RESULT_CODE;
			case 2:
				return RESULT_MSG;
			case 3:
				return INVOKE_INFORMATION;
			case 4:
				return RESULT_CONTEXT;
			default:
				return null;
			}
		}

		/**
		 * For example, fieldId 5 gives null from findByThriftId and so an IllegalArgumentException
		 * reading "Field 5 doesn't exist!".
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null)
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return fields;
		}

		public static @Nullable _Fields findByName(String name) {
			return byName.get(name);
		}

		private final short _thriftId;
		private final String _fieldName;

		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		public short getThriftFieldId() {
			return _thriftId;
		}

		public String getFieldName() {
			return _fieldName;
		}
	}

	// Bit 0 of the byte records whether resultCode was assigned; it is the only flag used.
	private static final int __RESULTCODE_ISSET_ID = 0;
	private byte __isset_bitfield = 0;
	public static final Map<_Fields, FieldMetaData> metaDataMap;
	static {
		// EnumMap keeps entries in enum order; the finished map is made read-only and registered
		// with FieldMetaData so Thrift's metadata lookups can find this class's field types.
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
		tmpMap.put(_Fields.RESULT_CODE, new FieldMetaData("resultCode",
				TFieldRequirementType.DEFAULT, new FieldValueMetaData(
						TType.I64)));
		tmpMap.put(_Fields.RESULT_MSG, new FieldMetaData("resultMsg",
				TFieldRequirementType.DEFAULT, new FieldValueMetaData(
						TType.STRING)));
		tmpMap.put(_Fields.INVOKE_INFORMATION, new FieldMetaData("invokeInformation", TFieldRequirementType.DEFAULT, 
				new StructMetaData(TType.STRUCT, InvokeInformation.class)));
		tmpMap.put(_Fields.RESULT_CONTEXT, new FieldMetaData("resultContext",
				TFieldRequirementType.DEFAULT, new ListMetaData(TType.LIST,
						new FieldValueMetaData(TType.BYTE))));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(InvokeResult.class, metaDataMap);
	}

	public InvokeResult() {
	}

	public InvokeResult(long resultCode, String resultMsg,
			InvokeInformation invokeInformation,
			List<Byte> resultContext) {
		// Assigning resultCode directly does not touch its flag, so the presence bit is raised
		// explicitly; the other three are stored as given, and a null argument leaves that field
		// unset.
		this();
		this.resultCode = resultCode;
		setResultCodeIsSet(true);
		this.resultMsg = resultMsg;
		this.invokeInformation = invokeInformation;
		this.resultContext = resultContext;
	}

	public InvokeResult(InvokeResult other) {
		// Copies the presence byte and the code as they are. The string is shared, since strings
		// are immutable. The nested struct is deep-copied through its own copy constructor. The
		// byte list is copied into a new ArrayList so later changes to one object's list do not
		// reach the other.
		__isset_bitfield = other.__isset_bitfield;
		this.resultCode = other.resultCode;
		if (other.isSetResultMsg()) {
			this.resultMsg = other.resultMsg;
		}
		if (other.isSetInvokeInformation()){
			this.invokeInformation = new InvokeInformation(other.invokeInformation);
		}
		if (other.isSetResultContext()) {
			List<Byte> __this__resultContext = new ArrayList<Byte>(
					other.resultContext);
			this.resultContext = __this__resultContext;
		}
	}

	public InvokeResult deepCopy() {
		return new InvokeResult(this);
	}

	public void clear() {
		// Returns the object to the no-arg state: code 0 with its bit cleared, and the other three
		// fields null.
		setResultCodeIsSet(false);
		this.resultCode = 0;
		this.resultMsg = null;
		this.invokeInformation = null;
		this.resultContext = null;
	}

	public long getResultCode() {
		return this.resultCode;
	}

	public InvokeResult setResultCode(long resultCode) {
		this.resultCode = resultCode;
		setResultCodeIsSet(true);
		return this;
	}

	public void unsetResultCode() {
		// Clears only the presence bit; the stored value stays, so getResultCode still returns it
		// and the standard scheme still writes it.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield,
				__RESULTCODE_ISSET_ID);
	}

	/** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
	public boolean isSetResultCode() {
		return EncodingUtils.testBit(__isset_bitfield, __RESULTCODE_ISSET_ID);
	}

	public void setResultCodeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield,
				__RESULTCODE_ISSET_ID, value);
	}

	public @Nullable String getResultMsg() {
		return this.resultMsg;
	}

	public InvokeResult setResultMsg(@Nullable String resultMsg) {
		this.resultMsg = resultMsg;
		return this;
	}

	public void unsetResultMsg() {
		this.resultMsg = null;
	}

	/** Returns true if field resultMsg is set (has been assigned a value) and false otherwise */
	public boolean isSetResultMsg() {
		return this.resultMsg != null;
	}

	public void setResultMsgIsSet(boolean value) {
		// Passing true changes nothing, because resultMsg counts as set exactly when it is
		// non-null; only false has an effect, by nulling the field.
		if (!value) {
			this.resultMsg = null;
		}
	}
	
	public @Nullable InvokeInformation getInvokeInformation(){
		return this.invokeInformation;
	}
	
	public InvokeResult setInvokeInformation(@Nullable InvokeInformation invokeInformation){
		this.invokeInformation = invokeInformation;
		return this;
	}
	
	public void unsetInvokeInformation() {
		this.invokeInformation = null;
	}
	
	public boolean isSetInvokeInformation(){
		return this.invokeInformation != null;
	}
	
	public void setInvokeInformationIsSet(boolean value) {
		if (!value){
			this.invokeInformation = null;
		}
	}

	public int getResultContextSize() {
		// An unset list reports size 0, so through this method unset and empty look the same.
		return (this.resultContext == null) ? 0 : this.resultContext.size();
	}

	public @Nullable Iterator<Byte> getResultContextIterator() {
		return (this.resultContext == null) ? null : this.resultContext.iterator();
	}

	public void addToResultContext(byte elem) {
		// The list is created on first add, which also makes isSetResultContext true from then on.
		if (this.resultContext == null) {
			this.resultContext = new ArrayList<Byte>();
		}
		this.resultContext.add(elem);
	}

	public @Nullable List<Byte> getResultContext() {
		return this.resultContext;
	}

	public InvokeResult setResultContext(@Nullable List<Byte> resultContext) {
		this.resultContext = resultContext;
		return this;
	}

	public void unsetResultContext() {
		this.resultContext = null;
	}

	/** Returns true if field resultContext is set (has been assigned a value) and false otherwise */
	public boolean isSetResultContext() {
		return this.resultContext != null;
	}

	public void setResultContextIsSet(boolean value) {
		if (!value) {
			this.resultContext = null;
		}
	}

	public void setFieldValue(_Fields field, @Nullable Object value) {
		// A null value unsets the field. A value of the wrong type fails with ClassCastException
		// at the cast, for example an Integer passed for RESULT_CODE.
		switch (field) {
		case RESULT_CODE:
			if (value == null) {
				unsetResultCode();
			} else {
				// Unboxes the Long and goes through setResultCode so that the presence bit is
				// raised as well.
				setResultCode((Long) value);
			}
			break;

		case RESULT_MSG:
			if (value == null) {
				unsetResultMsg();
			} else {
				setResultMsg((String) value);
			}
			break;
		case INVOKE_INFORMATION:
			if (value == null){
				unsetInvokeInformation();
			} else {
				setInvokeInformation((InvokeInformation) value);
			}
			break;

		case RESULT_CONTEXT:
			if (value == null) {
				unsetResultContext();
			} else {
				setResultContext((List<Byte>) value);
			}
			break;

		}
	}

	public @Nullable Object getFieldValue(_Fields field) {
		switch (field) {
		case RESULT_CODE:
			// Returns the code boxed as a Long even when its presence bit is clear.
			return getResultCode();

		case RESULT_MSG:
			return getResultMsg();

		case RESULT_CONTEXT:
			return getResultContext();
		case INVOKE_INFORMATION:
			return getInvokeInformation();

		}
		// Reached only if an enum constant exists without a matching case in the switch above.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// A null field is rejected with IllegalArgumentException instead of falling through the
		// switch.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case RESULT_CODE:
			return isSetResultCode();
		case RESULT_MSG:
			return isSetResultMsg();
		case RESULT_CONTEXT:
			return isSetResultContext();
		case INVOKE_INFORMATION:
			return isSetInvokeInformation();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof InvokeResult)
			return this.equals((InvokeResult) that);
		return false;
	}

	public boolean equals(InvokeResult that) {
		if (that == null)
			return false;
		if (this == that)
			return true;

		// resultCode is treated as always present, so its value is compared whatever its bit says.
		// Each nullable field must be present in both or in neither, and present values must be
		// equal.
		boolean this_present_resultCode = true;
		boolean that_present_resultCode = true;
		if (this_present_resultCode || that_present_resultCode) {
			if (!(this_present_resultCode && that_present_resultCode))
				return false;
			if (this.resultCode != that.resultCode)
				return false;
		}

		boolean this_present_resultMsg = true && this.isSetResultMsg();
		boolean that_present_resultMsg = true && that.isSetResultMsg();
		if (this_present_resultMsg || that_present_resultMsg) {
			if (!(this_present_resultMsg && that_present_resultMsg))
				return false;
			if (!this.resultMsg.equals(that.resultMsg))
				return false;
		}
		boolean this_present_invokeInformation = true && this.isSetInvokeInformation();
		boolean that_present_invokeInformation = true && that.isSetInvokeInformation();
		if (this_present_invokeInformation || that_present_invokeInformation){
			if (!(this_present_invokeInformation && that_present_invokeInformation))
				return false;
			if (!this.invokeInformation.equals(that.invokeInformation))
				return false;
		}
		boolean this_present_resultContext = true && this.isSetResultContext();
		boolean that_present_resultContext = true && that.isSetResultContext();
		if (this_present_resultContext || that_present_resultContext) {
			if (!(this_present_resultContext && that_present_resultContext))
				return false;
			if (!this.resultContext.equals(that.resultContext))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 8191 and adds. For each nullable field a marker is mixed in
		// first (131071 when set, 524287 when unset) and then the value's hash if set, so an unset
		// field and a set one whose hash is 0 still differ.
		int hashCode = 1;

		hashCode = hashCode * 8191 + TBaseHelper.hashCode(resultCode);

		hashCode = hashCode * 8191 + ((isSetResultMsg()) ? 131071 : 524287);
		if (isSetResultMsg())
			hashCode = hashCode * 8191 + resultMsg.hashCode();

		hashCode = hashCode * 8191 + ((isSetInvokeInformation()) ? 131071 : 524287);
		if (isSetInvokeInformation())
			hashCode = hashCode * 8191 + invokeInformation.hashCode();

		hashCode = hashCode * 8191
				+ ((isSetResultContext()) ? 131071 : 524287);
		if (isSetResultContext())
			hashCode = hashCode * 8191 + resultContext.hashCode();

		return hashCode;
	}

	public int compareTo(InvokeResult other) {
		// Objects of different classes order by class name. Otherwise fields go in id order,
		// presence first (unset sorts before set, since false is below true) and then the value.
		// The first non-zero result decides, and here resultCode's presence bit does count.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetResultCode()).compareTo(
				other.isSetResultCode());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetResultCode()) {
			lastComparison = TBaseHelper.compareTo(this.resultCode,
					other.resultCode);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetResultMsg()).compareTo(
				other.isSetResultMsg());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetResultMsg()) {
			lastComparison = TBaseHelper.compareTo(this.resultMsg,
					other.resultMsg);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetInvokeInformation()).compareTo(other.isSetInvokeInformation());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetInvokeInformation()) {
			lastComparison = TBaseHelper.compareTo(this.invokeInformation, other.invokeInformation);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}

		lastComparison = Boolean.valueOf(isSetResultContext()).compareTo(
				other.isSetResultContext());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetResultContext()) {
			lastComparison = TBaseHelper.compareTo(this.resultContext,
					other.resultContext);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public @Nullable _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	public void read(TProtocol iprot) throws TException {
		// The scheme matching the protocol does the work, so the same object reads from both
		// tagged and tuple encodings.
		scheme(iprot).read(iprot, this);
	}

	public void write(TProtocol oprot) throws TException {
		scheme(oprot).write(oprot, this);
	}

	@Override
	public String toString() {
		// Lists all four fields in id order, printing "null" for unset nullable ones; resultCode
		// is printed even when its bit is clear.
		StringBuilder sb = new StringBuilder("InvokeResult(");
		boolean first = true;

		sb.append("resultCode:");
		sb.append(this.resultCode);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("resultMsg:");
		if (this.resultMsg == null) {
			sb.append("null");
		} else {
			sb.append(this.resultMsg);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("invokeInformation:");
		if (this.invokeInformation == null) {
			sb.append("null");
		} else {
			sb.append(this.invokeInformation);
		}
		first = false;
		
		if (!first)
			sb.append(", ");
		sb.append("resultContext:");
		if (this.resultContext == null) {
			sb.append("null");
		} else {
			sb.append(this.resultContext);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws TException {
	    // Only the nested struct is checked. Both standard-scheme methods call this, after reading
	    // and before writing, so a nested failure stops a write before any bytes go out.
	    if (invokeInformation != null) {
	    	invokeInformation.validate();
	    }
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException {
		try {
			// Java serialization encodes through the Thrift write path over the object stream; a
			// TException is wrapped in IOException because this hook may only throw IOException.
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		try {
			// it doesn't seem like you should have to do this, but java
			// serialization is wacky, and doesn't call the default constructor.
			__isset_bitfield = 0;
			// Must use the same compact protocol as writeObject, or the bytes will not line up.
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	private static class InvokeResultStandardSchemeFactory implements
			SchemeFactory {
		public InvokeResultStandardScheme getScheme() {
			return new InvokeResultStandardScheme();
		}
	}

	private static class InvokeResultStandardScheme extends
			StandardScheme<InvokeResult> {
		/**
		 * Reads tagged fields until the stop marker. A field with an unknown id or an unexpected
		 * type is skipped rather than failing, so input from a peer with extra fields still reads,
		 * and fields absent from the input keep their current values.
		 */
		public void read(TProtocol iprot, InvokeResult struct)
				throws TException {
			TField schemeField;
			iprot.readStructBegin();
			while (true) {
				schemeField = iprot.readFieldBegin();
				if (schemeField.type == TType.STOP) {
					break;
				}
				switch (schemeField.id) {
				case 1: // RESULT_CODE
					if (schemeField.type == TType.I64) {
						struct.resultCode = iprot.readI64();
						struct.setResultCodeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // RESULT_MSG
					if (schemeField.type == TType.STRING) {
						struct.resultMsg = iprot.readString();
						struct.setResultMsgIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3:
					if (schemeField.type == TType.STRUCT) {
						// A fresh nested struct replaces any existing one and is filled from the
						// same protocol, continuing in the same byte stream.
						struct.invokeInformation = new InvokeInformation();
						struct.invokeInformation.read(iprot);
						struct.setInvokeInformationIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // RESULT_CONTEXT
					if (schemeField.type == TType.LIST) {
						{
							// The list header gives the element count, which pre-sizes the
							// ArrayList; each element is then read as one byte.
							TList _list16 = iprot.readListBegin();
							struct.resultContext = new ArrayList<Byte>(
									_list16.size);
							byte _elem17;
							for (int _i18 = 0; _i18 < _list16.size; ++_i18) {
								_elem17 = iprot.readByte();
								struct.resultContext.add(_elem17);
							}
							iprot.readListEnd();
						}
						struct.setResultContextIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			// Runs after every field is in, so the nested struct's check sees the whole input.
			struct.validate();
		}

		public void write(TProtocol oprot, InvokeResult struct)
				throws TException {
			// Checked before writeStructBegin, so nothing is written when the nested struct fails
			// validation.
			struct.validate();

			oprot.writeStructBegin(STRUCT_DESC);
			// resultCode is written unconditionally: an unset code goes out as its stored value (0
			// by default) and comes back marked set. The nullable fields below are written only
			// when non-null.
			oprot.writeFieldBegin(RESULT_CODE_FIELD_DESC);
			oprot.writeI64(struct.resultCode);
			oprot.writeFieldEnd();

			if (struct.resultMsg != null) {
				oprot.writeFieldBegin(RESULT_MSG_FIELD_DESC);
				oprot.writeString(struct.resultMsg);
				oprot.writeFieldEnd();
			}
			
			if (struct.invokeInformation != null){
				oprot.writeFieldBegin(INVOKE_INFORMATION_FIELD_DESC);
				struct.invokeInformation.write(oprot);
				oprot.writeFieldEnd();
			}
			
			if (struct.resultContext != null) {
				oprot.writeFieldBegin(RESULT_CONTEXT_FIELD_DESC);
				{
					// Writes a header with element type BYTE and the count, then each byte; the
					// reader pre-sizes its list from that count.
					oprot.writeListBegin(new TList(TType.BYTE,
							struct.resultContext.size()));
					for (byte _iter19 : struct.resultContext) {
						oprot.writeByte(_iter19);
					}
					oprot.writeListEnd();
				}
				oprot.writeFieldEnd();
			}
			// The stop marker is what ends the reader's field loop.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	private static class InvokeResultTupleSchemeFactory implements
			SchemeFactory {
		public InvokeResultTupleScheme getScheme() {
			return new InvokeResultTupleScheme();
		}
	}

	private static class InvokeResultTupleScheme extends
			TupleScheme<InvokeResult> {

		@Override
		public void write(TProtocol prot, InvokeResult struct)
				throws TException {
			// The tuple form carries no field ids: a four-bit mask tells which values follow, in
			// id order. For example, a set code with a two-byte context gives bits 0 and 3, then
			// an I64, then an I32 of 2, then two bytes.
			TTupleProtocol oprot = (TTupleProtocol) prot;
			BitSet optionals = new BitSet();
			if (struct.isSetResultCode()) {
				optionals.set(0);
			}
			if (struct.isSetResultMsg()) {
				optionals.set(1);
			}
			if (struct.isSetInvokeInformation()){
				optionals.set(2);
			}
			if (struct.isSetResultContext()) {
				optionals.set(3);
			}
			// The width 4 must match readBitSet(4) on the reading side; bit positions 0 to 3 stand
			// for field ids 1 to 4.
			oprot.writeBitSet(optionals, 4);
			if (struct.isSetResultCode()) {
				oprot.writeI64(struct.resultCode);
			}
			if (struct.isSetResultMsg()) {
				oprot.writeString(struct.resultMsg);
			}
			if (struct.isSetInvokeInformation()){
				struct.invokeInformation.write(oprot);
			}
			if (struct.isSetResultContext()) {
				{
					// There is no list header here, only an I32 count followed by the bytes, which
					// is mirrored on the reading side.
					oprot.writeI32(struct.resultContext.size());
					for (byte _iter20 : struct.resultContext) {
						oprot.writeByte(_iter20);
					}
				}
			}
		}

		@Override
		public void read(TProtocol prot, InvokeResult struct)
				throws TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			// Values are read in the same order they were written; fields whose bit is clear keep
			// whatever the object already held.
			BitSet incoming = iprot.readBitSet(4);
			if (incoming.get(0)) {
				struct.resultCode = iprot.readI64();
				struct.setResultCodeIsSet(true);
			}
			if (incoming.get(1)) {
				struct.resultMsg = iprot.readString();
				struct.setResultMsgIsSet(true);
			}
			if (incoming.get(2)){
				struct.invokeInformation = new InvokeInformation();
				struct.invokeInformation.read(iprot);
				struct.setInvokeInformationIsSet(true);
			}
			if (incoming.get(3)) {
				{
					// The TList exists only to hold the count read from the I32; the element type
					// is fixed as BYTE rather than read from input.
					TList _list21 = new TList(TType.BYTE,
							iprot.readI32());
					struct.resultContext = new ArrayList<Byte>(
							_list21.size);
					byte _elem22;
					for (int _i23 = 0; _i23 < _list21.size; ++_i23) {
						_elem22 = iprot.readByte();
						struct.resultContext.add(_elem22);
					}
				}
				struct.setResultContextIsSet(true);
			}
		}
	}

	private static <S extends IScheme> S scheme(TProtocol proto) {
		// Uses the standard factory when the protocol reports StandardScheme, and the tuple
		// factory for any other scheme.
		return (StandardScheme.class
				.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY
				: TUPLE_SCHEME_FACTORY).getScheme();
	}
}
