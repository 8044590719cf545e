/*
 * Serializable holder for one int id, which stays zero until setIncidentallyId is called.
 */
package com.drataren.client.data;

import java.io.Serializable;

public class IncidentallyData implements Serializable{
	private static final long serialVersionUID = 1057525446686942313L;
	private int IncidentallyId;

	public int getIncidentallyId() {
		return IncidentallyId;
	}

	public void setIncidentallyId(int incidentallyId) {
		IncidentallyId = incidentallyId;
	}

	
}
