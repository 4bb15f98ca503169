/*
 * Maps an object's hash to a bucket in 0..65535 using its low 16 bits.
 */
package app.router.rule;

public class HashBucket {
	public static int bucket(Object object){
		return Math.abs(object.hashCode() & 0xFFFF) ;
	}
}
