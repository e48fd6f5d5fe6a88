/*
 * Wraps a CORBA UserException from an inventory request in the CppOamException type.
 */
package se.elnolia.cello.neal.pi;

import org.omg.CORBA.UserException;

import se.elnolia.cello.neal.CppOamException;

public class PiException
extends CppOamException {

    public PiException(UserException e) {
        super(e);
    }

}
