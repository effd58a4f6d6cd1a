/*
 * Collects Violation objects in a list held by one shared ViolationManager, which is stored in
 * ManagementService. getInstance creates and registers that instance on first use under the class
 * lock, so two threads calling it at once do not each create one. Callers add single violations or
 * whole lists, read them back, and empty the list with clear.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.Violation;

import java.util.ArrayList;
import java.util.List;

public class ViolationManager {

    private List<Violation> violations;

    private ViolationManager() {
        violations = new ArrayList<Violation>();
    }

    /**
     * Gets the instatiated instance of ViolationManager to allow processing of the violations
     *
     * @return ViolationManager
     */
    public static synchronized ViolationManager getInstance() {
        ViolationManager violationManager = ManagementService.getInstance().getViolationManager();
        if(violationManager == null) {
            violationManager = new ViolationManager();
            ManagementService.getInstance().setViolationManager(violationManager);
        }
        return violationManager;
    }

    /**
     * Add a violation
     *
     * @param violation
     */
    public void add(Violation violation) {
        violations.add(violation);
    }

    /**
     * Add a set of violations
     *
     * @param violationList
     */
    public void addViolations(List<Violation> violationList) {
    	if(violationList != null){
    		for (Violation v : violationList) {
    			add(v);
    		}
    	}
    }

    /**
     * The given list becomes the live store, so later add calls write into the caller's list;
     * passing null makes add, clear, isEmpty, size and get throw NullPointerException.
     */
    public void setViolations(List<Violation> violations) {
        this.violations = violations;
    }

    public List<Violation> getViolations() {
        return violations;
    }

    public void clear() {
        violations.clear();
    }

    public boolean isEmpty() {
        return violations.isEmpty();
    }
    
    public int size(){
    	return violations.size();
    }
    
    public Violation get(int index){
    	return violations.get(index);
    }
}
