/*
 * Loads users by username and writes selected user columns with HQL bulk updates instead of saving
 * the whole entity. Every method builds the statement with ParamsBinder placeholders, binds the
 * values, runs it and flushes. The read converts the UserDTO into a User via the adapter pool.
 */
package si.elmevo.jtekma.server.dl.dao;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.dl.dto.system.UserDTO;

public class UserDAO extends ExtendedDao<Long, UserDTO, User> {
    public UserDAO() {
        super(UserDTO.class, User.class);
    }

    /**
     * Lookup ignores case; isSuperAdmin has no entry here, so passing it as a field name throws
     * IllegalArgumentException.
     */
    @Override
    protected String getTableFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("id"))
            return "id";
        if (fieldName.equalsIgnoreCase("username"))
            return "username";
        if (fieldName.equalsIgnoreCase("password"))
            return "password";
        if (fieldName.equalsIgnoreCase("name"))
            return "name";
        if (fieldName.equalsIgnoreCase("surname"))
            return "surname";
        if (fieldName.equalsIgnoreCase("email"))
            return "email";
        if (fieldName.equalsIgnoreCase("status"))
            return "status";
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    public User getUserByUsername(String username) {
        ParamsBinder paramsBinder = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select user");
        sql.append(" from UserDTO as user");
        sql.append(" where user.username=");
        sql.append(paramsBinder.addParam(username));

        Query<?> query = createQuery(sql.toString());
        paramsBinder.bindParams(query);
        // At most one row is read; an unknown username yields a null User.
        query.setMaxResults(1);

        UserDTO userDTO = getSingleResult(query);
        User user = null;
        if (userDTO != null)
            user = getAdapterPool().create(User.class, userDTO);

        flush();
        return user;
    }

    /**
     * Writes only the password column, with the value from user.getPassword() as is, for the row
     * whose id equals user.getUserId(); other fields of the passed User are ignored.
     */
    public void updateUsersPassword(User user) {
        ParamsBinder paramsBinder = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update UserDTO set");
        sql.append(" password=");
        sql.append(paramsBinder.addParam(user.getPassword()));
        sql.append(" where id=");
        sql.append(paramsBinder.addParam(user.getUserId()));

        Query<?> query = createQuery(sql.toString());
        paramsBinder.bindParams(query);
        // A bulk update bypasses the session's loaded entities, so a UserDTO already loaded in
        // this session keeps its old password in memory.
        query.executeUpdate();

        flush();
    }

    /**
     * Writes status and isSuperAdmin only, matched by user id. The password column is not touched.
     */
    public void updateUsersStatusAndSA(User user) {
        ParamsBinder paramsBinder = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update UserDTO set");
        sql.append(" status=");
        sql.append(paramsBinder.addParam(user.getStatus()));
        sql.append(", isSuperAdmin=");
        sql.append(paramsBinder.addParam(user.getIsSuperAdmin()));
        sql.append(" where id=");
        sql.append(paramsBinder.addParam(user.getUserId()));

        Query<?> query = createQuery(sql.toString());
        paramsBinder.bindParams(query);
        // The affected row count is not checked, so an unknown id changes nothing and raises no
        // error.
        query.executeUpdate();

        flush();
    }
}
