package com.teltatec.provdepot.base;

/**
 * The Enum that controls what need to be implemented by the Provisioner in
 * order to support the actions required by the PF Provisioner.
 */
public enum Capability {
    /**
     * Each constant names an operation a provisioner may support. The ADD_MEMEBER spelling is part
     * of the constant name, so any lookup by name must use it exactly.
     */
    METADATA,
    CHECK_CONNECTION,
    GET_USER,
    CREATE_USER,
    UPDATE_USER,
    DELETE_USER,
    GET_USERS,
    CREATE_USERS,
    UPDATE_USERS,
    DELETE_USERS,
    GET_GROUP,
    CREATE_GROUP,
    UPDATE_GROUP,
    DELETE_GROUP,
    ADD_MEMEBER,
    DELETE_MEMBER,
    GET_GROUPS,
    CREATE_GROUPS,
    UPDATE_GROUPS,
    DELETE_GROUPS,
    ADD_MEMBERS,
    DELETE_MEMBERS
}
