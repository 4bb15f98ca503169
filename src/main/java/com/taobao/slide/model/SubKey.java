/*
 * Subscription key made of pod names or tags; each setter clears the other array when that one is
 * non-empty, and equality and hashing use the first non-empty array, pod names before tags.
 */
package com.taobao.slide.model;

import java.util.Arrays;

public class SubKey {
	public String[] podNames;
	public String[] tags;
	
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
	      return true;
		
		if(obj!=null&&SubKey.class==obj.getClass()){
		    
		    SubKey check = (SubKey) obj;
		    
		    // Pod names win: two keys with pod names {a} but different tags are equal.
		    if(podNames!=null&&podNames.length>0){
		        return Arrays.equals(podNames, check.podNames);
		    }
		    
		    if(tags!=null&&tags.length>0){
		        return Arrays.equals(tags, check.tags);
		    }
		    
			// With neither array non-empty this is identity, which already failed above, so the
			// result is false.
			return super.equals(obj);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
	    
	    if(podNames!=null&&podNames.length>0){
	        return Arrays.hashCode(podNames);
	    }
	    
	    if(tags!=null&&tags.length>0){
            return Arrays.hashCode(tags);
        }
        
		return super.hashCode();
	}
	
	public void setPodNames(String[] podNames){
	    
	   if(tags!=null&&tags.length>0){
	       this.tags=null;
	   }
	   
	   this.podNames=podNames;
	}
	
	public void setTags(String[] tags) {
	    if(this.podNames!=null&&this.podNames.length>0){
	        this.podNames=null;
	    }
	    
        this.tags = tags;
    }
	
	@Override
	public String toString() {
		return "SubKey{" + "podNames=" + Arrays.toString(podNames)+ "tags=" + Arrays.toString(tags)+ "}";
	}
}
