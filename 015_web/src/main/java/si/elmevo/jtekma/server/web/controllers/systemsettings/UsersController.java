/*
 * Serves the user-administration pages under /system-settings/users: a paged, searchable user
 * list, adding, editing and soft-deleting users, and assigning each user a role per competition.
 * Handlers build query filters or domain objects and pass them to the user or competition manager
 * from getManagersList(), then return a view name or a redirect. The list search filter lives in
 * the HTTP session through @SessionAttributes, so its search text and paging carry over between
 * requests. The user add, edit and delete POSTs redirect to the list with messageCode 1, 2 or 3,
 * which list turns into a localized message. On binding or validation errors the POST handlers
 * call their GET counterparts directly to re-render the form.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.FieldFilter.Comparator;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.GroupFilter.Combine;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.dl.query.Sort.Field.Direction;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/system-settings/users")
@SessionAttributes("userListFilter")
public class UsersController extends CoreController {
	
	/**
	 * Status choices for the user form, keyed by enum name with labels from "users.type.<NAME>";
	 * the LinkedHashMap keeps ACTIVE before INACTIVE. DELETED is not offered, so it can only be
	 * set through delete.
	 */
	public Map<String, String> getStatusTypes(Locale locale){
		Map<String, String> categoryTypes = new LinkedHashMap<String, String>();
		categoryTypes.put(User.Status.ACTIVE.name(), getLanguageText(locale, "users.type." + User.Status.ACTIVE.name()));
		categoryTypes.put(User.Status.INACTIVE.name(), getLanguageText(locale, "users.type." + User.Status.INACTIVE.name()));
		return categoryTypes;
	}
	
	/**
	 * Puts usersActive=true into the model for every request this controller handles.
	 */
	@ModelAttribute("usersActive")
	public Boolean getUsersActive() {
		return true;
	}

	/**
	 * Spring calls this only while no "userListFilter" is in the session; once stored, the session
	 * copy is reused by list and this default is not rebuilt.
	 */
	@ModelAttribute("userListFilter")
	public SearchFilter getSearchFilter(){
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}
	
	/**
	 * Builds the query (name LIKE %s% OR username LIKE %s%) AND (status ACTIVE OR INACTIVE),
	 * sorted by username and paged from the session filter, then adds the page of users and the
	 * page count to the model.
	 */
	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("userListFilter")SearchFilter searchFilter, 
	    @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode){
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		
		GroupFilter rootFilter = new GroupFilter(Combine.AND);
		dataFilter.setFilter(rootFilter);
		
		GroupFilter nameFilter = new GroupFilter(Combine.OR);
		rootFilter.addFilter(nameFilter);
		// getSearch() must be non-null because trim() is called on it; the text is trimmed and
		// wrapped, so " ann " becomes "%ann%" and is used for both the name and username
		// conditions.
		nameFilter.addFilter(new FieldFilter("name", Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		nameFilter.addFilter(new FieldFilter("username", Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		
		GroupFilter statusFilter = new GroupFilter(Combine.OR);
		rootFilter.addFilter(statusFilter);
		// Only ACTIVE and INACTIVE match, so users soft-deleted by delete no longer appear in the
		// list.
		statusFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, User.Status.ACTIVE));
		statusFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, User.Status.INACTIVE));

		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("username", Direction.ASC, false));

		// Page size and page number come from the session filter, so the list reopens on the same
		// page after a redirect.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());
		
		PageDataResult<User> dataResult = getManagersList().getUserManager().findUsers(dataFilter);

		model.addAttribute("users", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));
		
		// messageCode 1, 2 and 3 are the values the add, edit and delete redirects send; the
		// default 0 and any other value add no message.
		if(messageCode == 1){
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "users.text.added"));
		}else if(messageCode == 2){
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "users.text.updated"));
		}else if(messageCode == 3){
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "users.text.deleted"));
		}
		
		return "system-settings/user-list";
	}
	
	/**
	 * Shows the empty add form with adding=true; addPost also calls this on errors, so the bound
	 * userModel and its errors are shown again in the same request.
	 */
	@RequestMapping(value="/add", method=RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("user")UserModel userModel, BindingResult bindingResult){
		model.addAttribute("adding", true);
		model.addAttribute("userStatuses", getStatusTypes(RequestContextUtils.getLocale(request)));
		return "system-settings/user-edit";
	}
	
	@RequestMapping(value="/add", method=RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, 
	    @ModelAttribute("user") @Valid UserModel userModel, BindingResult bindingResult){
		
		if(userModel.getUsername() == null || userModel.getUsername().isEmpty()){
			bindingResult.rejectValue("username", "common.error.dataNotEntered");
		}else{
			// The uniqueness check runs only when a username was entered, so each field gets at
			// most one error from this block; a non-null result from getUserByUsername means the
			// name is taken.
			if(getManagersList().getUserManager().getUserByUsername(userModel.getUsername()) != null){
				bindingResult.rejectValue("username", "users.error.usernameTaken");
			}
		}
		if(userModel.getPassword() == null || userModel.getPassword().isEmpty()){
			bindingResult.rejectValue("password", "common.error.dataNotEntered");
		}
		
		// Calls add directly instead of redirecting, so the rejected values and bindingResult
		// errors reach the re-rendered form.
		if(bindingResult.hasErrors()){
			return add(request, model, userModel, bindingResult);
		}

		User user = new User();
		ObjectUtil.copyNotNullProperties(userModel, user);
		// If isSuperAdmin is still null after the copy, it is stored as false rather than null.
		if(user.getIsSuperAdmin() == null){
			user.setIsSuperAdmin(false);
		}
		
		user = getManagersList().getUserManager().createUser(user);
		return "redirect:/system-settings/users?messageCode=1";
	}
	
	/**
	 * Loads the user by path id, copies its properties onto the form model and adds the status
	 * choices; adding is not set, so the shared user-edit view is in edit mode. editPost also
	 * calls this, and the copy runs then too.
	 */
	@RequestMapping(value="/edit/{userId}", method=RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("userId")Long userId, @ModelAttribute("user")UserModel userModel, BindingResult bindingResult){
		User user = getManagersList().getUserManager().getById(userId);
		ObjectUtil.copyNotNullProperties(user, userModel);
		model.addAttribute("userStatuses", getStatusTypes(RequestContextUtils.getLocale(request)));
		return "system-settings/user-edit";
	}
	
	@RequestMapping(value="/edit/{userId}", method=RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("userId")Long userId, 
	    @ModelAttribute("user")UserModel userModel, BindingResult bindingResult){

		if(bindingResult.hasErrors()){
			return edit(request, model, userId, userModel, bindingResult);
		}
		
		User user = getManagersList().getUserManager().getById(userId);
		ObjectUtil.copyNotNullProperties(userModel, user);
		getManagersList().getUserManager().updateUser(user);
		
		// Status and the super-admin flag are written by this separate manager call after
		// updateUser.
		getManagersList().getUserManager().updateUsersStatusAndSA(user);
		
		// An empty or missing password leaves the stored password alone; only a non-empty value is
		// passed to updateUsersPassword.
		if(userModel.getPassword() != null && !userModel.getPassword().isEmpty()){
			user.setPassword(userModel.getPassword());
			getManagersList().getUserManager().updateUsersPassword(user);
		}
		
		return "redirect:/system-settings/users?messageCode=2";
	}
	
	/**
	 * Soft delete: the user row stays, marked DELETED through the same status call that editPost
	 * uses, and the list's status filter then hides it.
	 */
	@RequestMapping(value="/delete/{userId}", method=RequestMethod.POST)
	public String delete(HttpServletRequest request, Model model, @PathVariable("userId")Long userId){

		User user = getManagersList().getUserManager().getById(userId);
		
		user.setStatus(User.Status.DELETED);
		getManagersList().getUserManager().updateUsersStatusAndSA(user);
		
		return "redirect:/system-settings/users?messageCode=3";
	}
	
	/**
	 * Shows one user together with the list of competition roles the manager returns for that
	 * user.
	 */
	@RequestMapping("/roles/{userId}")
	public String listRoles(HttpServletRequest request, Model model, @PathVariable("userId")Long userId){
		User user = getManagersList().getUserManager().getById(userId);
		List<CompetitionRole> competitionRoles = getManagersList().getUserManager().getRolesForUser(user);
		
		model.addAttribute("user", user);
		model.addAttribute("competitionRoles", competitionRoles);
		
		return "system-settings/user-roles";
	}
	
	/**
	 * The four role choices in fixed order (ADMIN, MANAGER, LEADER, VIEWER) with labels from
	 * "role.<NAME>".
	 */
	private Map<Role, String> getRolesMap(Locale locale){
		Map<Role, String> roles = new LinkedHashMap<Role, String>();
		roles.put(Role.ADMIN, getLanguageText(locale, "role.ADMIN"));
		roles.put(Role.MANAGER, getLanguageText(locale, "role.MANAGER"));
		roles.put(Role.LEADER, getLanguageText(locale, "role.LEADER"));
		roles.put(Role.VIEWER, getLanguageText(locale, "role.VIEWER"));
		return roles;
	}
	
	/**
	 * Competition choices: competitions with status ACTIVE or FINISHED, sorted by name, keyed by
	 * competition id.
	 */
	private Map<Long, String> getCompetitionsMap(){
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		
		GroupFilter rootFilter = new GroupFilter(Combine.OR);
		dataFilter.setFilter(rootFilter);
		rootFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, Competition.Status.ACTIVE));
		rootFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, Competition.Status.FINISHED));
		
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Direction.ASC, false));
		
		Map<Long, String> competitions = new LinkedHashMap<Long, String>();
		// Inserted first so the LinkedHashMap begins with an empty choice keyed 0 before the real
		// competitions.
		competitions.put(0L, "");
		for(Competition competition : getManagersList().getCompetitionManager().find(dataFilter).getData()){
			competitions.put(competition.getCompetitionId(), competition.getName());
		}
		
		return competitions;
	}
	
	/**
	 * Shows the role-assignment form with adding=true. VIEWER is preset only on first display;
	 * when addRolePost re-renders after errors, the submitted role is kept.
	 */
	@RequestMapping(value="/roles/{userId}/add", method=RequestMethod.GET)
	public String addRole(HttpServletRequest request, Model model, @PathVariable("userId")Long userId,
	    @ModelAttribute("competitionRole")CompetitionRoleModel competitionRoleModel, BindingResult bindingResult){

		model.addAttribute("adding", true);
		if(!bindingResult.hasErrors()){
			competitionRoleModel.setRole(Role.VIEWER);
		}
		
		User user = getManagersList().getUserManager().getById(userId);
		model.addAttribute("user", user);
		model.addAttribute("competitions", getCompetitionsMap());
		model.addAttribute("roles", getRolesMap(RequestContextUtils.getLocale(request)));
		
		return "system-settings/role-add";
	}

	@RequestMapping(value="/roles/{userId}/add", method=RequestMethod.POST)
	public String addRolePost(HttpServletRequest request, Model model, @PathVariable("userId")Long userId,
	    @ModelAttribute("competitionRole")@Valid CompetitionRoleModel competitionRoleModel, BindingResult bindingResult){

		if(bindingResult.hasErrors()){
			return addRole(request, model, userId, competitionRoleModel, bindingResult);
		}

		// The User and Competition objects are stubs carrying only their ids, enough to name the
		// pair the role belongs to.
		User user = new User();
		user.setUserId(userId);
		Competition competition = new Competition();
		competition.setCompetitionId(competitionRoleModel.getCompetitionId());
		
		CompetitionRole competitionRole = new CompetitionRole();
		competitionRole.setUser(user);
		competitionRole.setCompetition(competition);
		competitionRole.setRole(competitionRoleModel.getRole());
		
		getManagersList().getUserManager().setCompetitionRole(competitionRole);
		
		return "redirect:/system-settings/users/roles/" + userId;
	}
	
	/**
	 * Loads the user's current role for the competition in the path and preloads it into the form.
	 * It reuses the role-add view without adding=true, and it also runs when editRolePost
	 * re-renders after errors.
	 */
	@RequestMapping(value="/roles/{userId}/edit/{competitionId}", method=RequestMethod.GET)
	public String editRole(HttpServletRequest request, Model model, @PathVariable("userId")Long userId, @PathVariable("competitionId")Long competitionId,
	    @ModelAttribute("competitionRole")CompetitionRoleModel competitionRoleModel, BindingResult bindingResult){

		User user = getManagersList().getUserManager().getById(userId);
		
		Competition competition = new Competition();
		competition.setCompetitionId(competitionId);
		CompetitionRole currentCompetitionRole = getManagersList().getUserManager().getRoleForUser(user, competition);
		
		// The competition id comes from the stored role, so the form shows the competition the
		// role is actually stored under.
		competitionRoleModel.setCompetitionId(currentCompetitionRole.getCompetition().getCompetitionId());
		competitionRoleModel.setRole(currentCompetitionRole.getRole());
		
		model.addAttribute("user", user);
		model.addAttribute("competitions", getCompetitionsMap());
		model.addAttribute("roles", getRolesMap(RequestContextUtils.getLocale(request)));
		
		return "system-settings/role-add";
	}

	@RequestMapping(value="/roles/{userId}/edit/{competitionId}", method=RequestMethod.POST)
	public String editRolePost(HttpServletRequest request, Model model, @PathVariable("userId")Long userId, @PathVariable("competitionId")Long competitionId,
	    @ModelAttribute("competitionRole")CompetitionRoleModel competitionRoleModel, BindingResult bindingResult){

		if(bindingResult.hasErrors()){
			return editRole(request, model, userId, competitionId, competitionRoleModel, bindingResult);
		}

		User user = new User();
		user.setUserId(userId);
		Competition competition = new Competition();
		competition.setCompetitionId(competitionId);
		
		CompetitionRole competitionRole = new CompetitionRole();
		competitionRole.setUser(user);
		competitionRole.setCompetition(competition);
		competitionRole.setRole(competitionRoleModel.getRole());
		
		getManagersList().getUserManager().setCompetitionRole(competitionRole);
		
		return "redirect:/system-settings/users/roles/" + userId;
	}
	
	/**
	 * No HTTP method is given, so this mapping answers any method, GET included. The stub role
	 * carries only the user and competition ids, with no role value.
	 */
	@RequestMapping("/roles/{userId}/delete/{competitionId}")
	public String deleteRole(HttpServletRequest request, Model model, @PathVariable("userId")Long userId, @PathVariable("competitionId")Long competitionId){

		User user = new User();
		user.setUserId(userId);
		Competition competition = new Competition();
		competition.setCompetitionId(competitionId);
		
		CompetitionRole competitionRole = new CompetitionRole();
		competitionRole.setUser(user);
		competitionRole.setCompetition(competition);
		
		getManagersList().getUserManager().removeCompetitionRole(competitionRole);
		
		return "redirect:/system-settings/users/roles/" + userId;
	}
	
}
