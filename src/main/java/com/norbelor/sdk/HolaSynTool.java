/*
 * Tracks a fixed number of completions. Each getSyn call marks one more slot done and returns true
 * once every slot is done, so with 3 slots the third call is the first to return true.
 */
package com.norbelor.sdk;

import java.util.ArrayList;
import java.util.Iterator;

public class HolaSynTool {
	private ArrayList<Boolean> arrayList = new ArrayList<>();
	
	public HolaSynTool(int number){
		for (int i=0;i<number; i++) {
			arrayList.add(false);
		}
	}
	
	private void setDone(boolean bool) {
		for (int i = 0; i < arrayList.size(); i++) {
			if (!arrayList.get(i)) {
				arrayList.set(i, true);
				return;
			}
		}	
	}
	
	public boolean getSyn() {
		setDone(true);
		// With zero slots the loop never runs, so the result stays false.
		boolean result = false;
		for (Iterator<Boolean> iterator = arrayList.iterator(); iterator.hasNext();) {
			if (!iterator.next()) {
				result = false;
				break;
			}else {
				result = true;
			}
			
		}
		return result;
	}

}
