package com.teltatec.provdepot.base;

/**
 * A class to represent a limitation in a provisioning package.
 * 
 * Limits/capabilities can be either long or boolean values.
 */
public class ProvisionerLimit {

    /**
     * Each limit is carried as a long or a boolean. Which one applies is decided by the factory
     * method that built it.
     */
    public enum LIMIT {
        /**
         * If set has to be a long number <b>and</b> the size must be less than
         * the number.
         */
        LIMITED_USERCREATION_LICENSE,
        /**
         * can do a disable user.
         */
        CAN_DISABLE_USER,
        /**
         * can enable users.
         */
        CAN_ENABLE_USER,
        /**
         * use if "getUsers" supports the paging
         */
        SUPPORTS_USERS_PAGINATION,
        /**
         * use if "getGroups" supports the paging
         */
        SUPPORTS_GROUPS_PAGINATION,
        /**
         * The max users size when getting all the users.
         */
        MAX_GETUSERS,
        /**
         * The max group size when getting all the groups.
         */
        MAX_GETGROUPS,
        /**
         * Set this to true if the provisioner cannot handle a mix of creates
         * and updates in one bulk operation.
         */
        CAN_HANDLE_CREATEONLY,
        /**
         * Some systems do not distinguish between user update and create;
         * the same method is sent for both.
         */
        UPDATE_CREATES_USER,

        /**
         * Set to true if the provisioner's keys are only valid for a certain
         * amount of time and can be refreshed. This needs to be combined with
         * {@link #MAX_TIME_CREDENTIALS_ARE_VALID}.
         */
        REQUIRES_REFRESH_CREDENTIALS,

        /**
         * Used with {@link #REQUIRES_REFRESH_CREDENTIALS} - set to the maximum
         * amount of time, in millesconds,
         * a provisioner's key can be valid
         */
        MAX_TIME_CREDENTIALS_ARE_VALID


    }

    /**
     * Unset values stay at 0, false and null. Only setValue fills stringValue, so the
     * package-private primitive constructors leave it null and the limit null too.
     */
    long longValue = 0;
    boolean booleanValue = false;
    String stringValue = null;

    LIMIT limit;

    public ProvisionerLimit() {

    }

    ProvisionerLimit(Long aValue) {
        setValue(aValue);
    }

    ProvisionerLimit(Boolean aValue) {
        setValue(aValue);
    }

    ProvisionerLimit(long aValue) {
        longValue = aValue;
    }

    ProvisionerLimit(boolean aValue) {
        booleanValue = aValue;
    }

    public long getLong() {
        return longValue;
    }

    /**
     * The primitive field is autoboxed, so this never returns null.
     */
    public Boolean getBoolean() {
        return booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Unboxing a null Long throws NullPointerException. When it succeeds, stringValue mirrors the
     * number, for example 500 gives "500".
     */
    public void setValue(Long aValue) {
        longValue = aValue;
        stringValue = String.valueOf(aValue);
    }

    /**
     * Unboxing a null Boolean throws NullPointerException.
     */
    public void setValue(Boolean aValue) {
        booleanValue = aValue;
        stringValue = String.valueOf(aValue);
    }

    /**
     * @param value
     *            whether the provisioner's credentials need refreshing
     * @return the limit
     */
    public static ProvisionerLimit REQUIRES_REFRESH_CREDENTIALS(boolean value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.REQUIRES_REFRESH_CREDENTIALS);
        // The primitive argument is autoboxed to the Boolean overload, which also sets
        // stringValue.
        aLimit.setValue(value);
        return aLimit;
    }

    /**
     * @param value
     *            the size of the license that limits the provisioner. note a
     *            value of 0 should be seen as unlimited
     * @return the limit
     */
    public static ProvisionerLimit LIMITED_USERCREATION_LICENSE(long value) {
        // The documentation treats a value of 0 as unlimited. This class stores it without
        // checking.
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.LIMITED_USERCREATION_LICENSE);
        aLimit.setValue(value);
        return aLimit;
    }

    /**
     * @param value
     *            the maximum time, in milliseconds, credentials are valid
     * @return the limit
     */
    public static ProvisionerLimit MAX_TIME_CREDENTIALS_ARE_VALID(long value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.MAX_TIME_CREDENTIALS_ARE_VALID);
        aLimit.setValue(value);
        return aLimit;
    }

    public static ProvisionerLimit CAN_DISABLE_USER(boolean value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.CAN_DISABLE_USER);
        aLimit.setValue(value);
        return aLimit;
    }

    public static ProvisionerLimit CAN_ENABLE_USER(boolean value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.CAN_ENABLE_USER);
        aLimit.setValue(value);
        return aLimit;
    }

    public static ProvisionerLimit SUPPORTS_USERS_PAGINATION(boolean value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.SUPPORTS_USERS_PAGINATION);
        aLimit.setValue(value);
        return aLimit;
    }

    /**
     * @param value
     *            the maximum number of users to get at once
     * @return the limit
     */
    public static ProvisionerLimit MAX_GETUSERS(long value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.MAX_GETUSERS);
        aLimit.setValue(value);
        return aLimit;
    }

    /**
     * @param value
     *            the maximum number of groups to get at once
     * @return the limit
     */
    public static ProvisionerLimit MAX_GETUGROUPS(long value) {
        // This factory is spelled MAX_GETUGROUPS but sets LIMIT.MAX_GETGROUPS.
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.MAX_GETGROUPS);
        aLimit.setValue(value);
        return aLimit;
    }

    public static ProvisionerLimit SUPPORTS_GROUPS_PAGINATION(boolean value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.SUPPORTS_GROUPS_PAGINATION);
        aLimit.setValue(value);
        return aLimit;
    }

    public static ProvisionerLimit CAN_HANDLE_CREATEONLY(boolean value) {
        ProvisionerLimit aLimit = new ProvisionerLimit();
        aLimit.setLimit(LIMIT.CAN_HANDLE_CREATEONLY);
        aLimit.setValue(value);
        return aLimit;
    }

    public void setLimit(LIMIT aLimit) {
        limit = aLimit;
    }

    public LIMIT getLimit() {
        return limit;
    }

    /**
     * All four fields take part, matching equals, so two limits with the same type but different
     * values are unequal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (booleanValue ? 1231 : 1237);
        result = prime * result + ((limit == null) ? 0 : limit.hashCode());
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProvisionerLimit other = (ProvisionerLimit) obj;
        if (booleanValue != other.booleanValue)
            return false;
        if (limit != other.limit)
            return false;
        if (longValue != other.longValue)
            return false;
        if (stringValue == null) {
            if (other.stringValue != null)
                return false;
        } else if (!stringValue.equals(other.stringValue))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // This prints null for a limit built with a primitive constructor, since stringValue is
        // never set there.
        return "ProvisionerLimit.LIMIT." + limit + " (" + stringValue + ")";
    }

}
