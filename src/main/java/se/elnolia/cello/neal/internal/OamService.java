package se.elnolia.cello.neal.internal;

import BasicConfig.NotDefined;
import BasicConfig.ProcessingFailure;
import BasicConfig.SecurityViolation;
import BasicConfig.UnsupportedQoS;

import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Interface for OAM services
 * 
 * Implementors of this interface are typically wrappers around service stubs.
 */
public interface OamService
{
    /**
     * Initializes the service
     */
    void init( ServiceContext serviceContext )
        throws NotFound,
               CannotProceed,
               InvalidName,
               SecurityViolation,
               UnsupportedQoS,
               ProcessingFailure,
               NotDefined;

    /**
     * Releases all resources
     */
    void free();
}
