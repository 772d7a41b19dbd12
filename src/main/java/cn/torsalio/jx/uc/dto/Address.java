/*
 * Holds a contact address as two Point values, province and city, and can build a fixed default
 * address when none is supplied.
 */
package cn.torsalio.jx.uc.dto;

import java.io.Serializable;
import cn.torsalio.jx.uc.domain.Point;

public class Address implements Serializable {

    private Point province;
    private Point city;

    public Point getProvince() {
        return province;
    }

    public void setProvince(Point province) {
        this.province = province;
    }

    public Point getCity() {
        return city;
    }

    public void setCity(Point city) {
        this.city = city;
    }

    /**
     * Creates new Point and Address objects on each call, so a caller may change the result
     * without touching later defaults; the ids 610000 and 610100 are hard-coded with fixed names.
     */
    public static Address getDefaultAddress() {
        Point province = new Point();
        province.setId(610000L);
        province.setName("陕西");
        Point city = new Point();
        city.setId(610100L);
        city.setName("西安");
        Address address = new Address();
        address.setProvince(province);
        address.setCity(city);
        return address;
    }
}
