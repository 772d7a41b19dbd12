/*
 * Serializable holder of a province and a city, each a Point, read and written through plain
 * accessors. The static factory builds a new instance preset to one fixed province and city pair.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

/**
 *地址信息:包含省,市
 *
 */
public class Address implements Serializable{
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
    * 默认陕西西安
    */
   public static Address getDefaultAddress(){
      // Each call creates new Point and Address objects, so a caller that edits the returned
      // default never changes the default another caller receives.
      Point p = new Point();
      p.setId(610000l);
      p.setName("陕西");
      Point c = new Point();
      c.setId(610100l);
      c.setName("西安");
      Address address = new Address();
      address.setProvince(p);
      address.setCity(c);
      return address;
   }
}
