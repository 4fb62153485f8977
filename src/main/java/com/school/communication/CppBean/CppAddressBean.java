/*
 * Carries a province and a city, each as an int index plus a name, and makes the pair Parcelable
 * so it can be written to and rebuilt from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must stay in step: both handle the province index, the province name,
 * the city index and the city name, in that order. Adding a field means adding it at the same
 * position in both, or every later value is read into the wrong field.
 */
package com.school.communication.CppBean;

import android.os.Parcel;
import android.os.Parcelable;

public class CppAddressBean implements Parcelable
{

	int _provinceIdx;
	String _provinceName;

	int _cityIdx;
	String _cityName;

	public int get_provinceIdx()
	{
		return _provinceIdx;
	}

	public void set_provinceIdx(int _provinceIdx)
	{
		this._provinceIdx = _provinceIdx;
	}

	public String get_provinceName()
	{
		return _provinceName;
	}

	public void set_provinceName(String _provinceName)
	{
		this._provinceName = _provinceName;
	}

	public int get_cityIdx()
	{
		return _cityIdx;
	}

	public void set_cityIdx(int _cityIdx)
	{
		this._cityIdx = _cityIdx;
	}

	public String get_cityName()
	{
		return _cityName;
	}

	public void set_cityName(String _cityName)
	{
		this._cityName = _cityName;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Builds an empty bean and fills its fields straight from the Parcel, bypassing the setters.
	 * The two reads of each kind must stay interleaved as int, string, int, string.
	 */
	public static final Creator<CppAddressBean> CREATOR = new Creator<CppAddressBean>()
	{
		@Override
		public CppAddressBean createFromParcel(Parcel source)
		{
			CppAddressBean mAdd = new CppAddressBean();
			mAdd._provinceIdx = source.readInt();
			mAdd._provinceName = source.readString();

			mAdd._cityIdx = source.readInt();
			mAdd._cityName = source.readString();
			return mAdd;
		}

		@Override
		public CppAddressBean[] newArray(int size)
		{
			return new CppAddressBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeInt(_provinceIdx);
		parcel.writeString(_provinceName);

		parcel.writeInt(_cityIdx);
		parcel.writeString(_cityName);		
	}

}
