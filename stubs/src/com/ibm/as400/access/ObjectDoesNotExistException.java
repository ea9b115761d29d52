package com.ibm.as400.access;

/**
 * Stand-in for the IBM i server's exception: the object does not exist.
 **/
public class ObjectDoesNotExistException extends Exception
{
  public ObjectDoesNotExistException(String path)
  {
    super(path);
  }
}
