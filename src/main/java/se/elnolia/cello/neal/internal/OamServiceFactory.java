package se.elnolia.cello.neal.internal;

import org.omg.CORBA.UserException;

/**
 * Interface for OAM Service factories 
 */
public interface OamServiceFactory
{
    /**
     * Creates the OamService
     */
    void create( ServiceContext serviceContext )
        throws UserException;

    /**
     * Returns a previously created OamService
     * @return a reference to the OamService
     */
    OamService get();
}
