package si.elmevo.jtekma.services.common;

/**
 * Error of a remote service call.
 */
public class ServiceException extends RuntimeException
  {
  private static final long serialVersionUID= -4843450691681147260L;

  public ServiceException(String message)
    {
    super(message);
    }

  }
