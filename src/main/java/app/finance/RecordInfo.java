package app.finance;

import java.io.Serializable;

/**
 * All values are fixed by the constructor. Destination is the only field that can change afterwards,
 * through setDestination.
 */
public class RecordInfo implements Serializable {
    private String latitude;
    private String longitude;
    private String address;
    private String name;
    private String destination;

    public RecordInfo(String latitude, String longitude, String address, String name, String destination) {
        setDestination(destination);
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getName() {
        return this.name;
    }

    public String getDestination() {
        return this.destination;
    }
}
