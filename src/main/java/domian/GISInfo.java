package domian;

import procotol.BaseData;

/**
 * A position: longitude and dimension (latitude) in degrees times 1e6.
 */
public class GISInfo extends BaseData {
	public long longitude;
	public long dimension;

	public long get_longitude() {
		return longitude;
	}

	public long get_dimension() {
		return dimension;
	}
}
