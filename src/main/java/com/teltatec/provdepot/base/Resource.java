package com.teltatec.provdepot.base;

/**
 * A user/resource that hold some common fields and it could have different child to hold all the relative fields
 * 
 */
public class Resource {

    /**
     * Every new resource starts ACTIVE until setActivation changes it.
     */
    private RequestActivation activation = RequestActivation.ACTIVE;

    private String spObjectId;
    private ResourceResult result;
    /**
     * Set only through setResultFailure; setResultSucess and the deprecated setter leave an
     * earlier reason in place.
     */
    private FailureReason reason; //set when result == ResourceResult.FAILURE

    public enum FailureReason {
        NOTFOUND, //SP resource not found
    }
    
    /**
     * Type checks use instanceof, so a subclass of User counts as a user.
     */
    public Resource() {

    }

    public boolean isUser() {
        return this instanceof User;
    }

    public boolean isGroup() {
        return this instanceof Group;
    }
    


    /**
     * The object id is the id (key) of the resource (User/Group) within the service provider.
     * @return The id of the object/resource
     */
    public String getSpObjectId() {
        return spObjectId;
    }

    public void setSpObjectId(String spObjectId) {
        this.spObjectId = spObjectId;
    }

    public Resource withSpObjectId(String spObjectId) {
        this.spObjectId = spObjectId;
        return this;
    }

    /**
     * Result of resource specific operation, either success of fail
     * @return Failure/Success result or null if none were set beforehand
     */
    public ResourceResult getResourceResult() {
        return result;
    }

    /**
     * Sets the result manually, cannot be used to set failure code, use {@link #setResultFailure(FailureReason)} instead.
     * @param result Result to be set
     * @deprecated {@link #setResultFailure(FailureReason)} and {@link #setResultSucess()} are used instead.
     */
    @Deprecated
    public void setResourceResult(ResourceResult result) {
        this.result = result;
    }
    
    /**
     * Returns on resource specific level that operation was successfull.
     */
    public void setResultSucess() {
        result = ResourceResult.SUCCESS;
    }
    
    /**
     * Returns on resource specific level that operation failed with certain FailureReason.
     * @param reason Reason of failure
     */
    public void setResultFailure(FailureReason reason) {
        // The result and the reason are set together, so getFailureReason is meaningful whenever
        // the result is FAILURE through this path.
        result = ResourceResult.FAILURE;
        this.reason = reason;
    }

    /**
     * Controls whether the resource should become shown as active or inactive.
     * @return Requested activation, active by default
     */
    public RequestActivation getActivation() {
        return activation;
    }

    public void setActivation(RequestActivation activation) {
        this.activation = activation;
    }

    /**
     * Reason set by {@link #setResultFailure(FailureReason)}
     * @return Reason of resource failed operation
     */
    public FailureReason getFailureReason() {
        return reason;
    }
    
    @Override
    public String toString() {
        return "Resource [activation=" + activation + ", spObjectId=" + spObjectId + ", result=" + result + ", reason="
                + reason + "]";
    }
}
