/*
 * Cloneable holder of one field, b, which starts from c.d.a.x.j.b_2.b; a() and clone() both make a
 * shallow copy with Object.clone, so the copy shares the same b reference.
 */
package c.d.a;

public final class a_2 implements Cloneable {

    public c.d.a.x.j.a_2 b = c.d.a.x.j.b_2.b;

    public final a_2 a() {
        try {
            return (a_2) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() {
        try {
            return (a_2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
