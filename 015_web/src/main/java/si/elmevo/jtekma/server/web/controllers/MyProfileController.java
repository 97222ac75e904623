/*
 * Lets the logged-in user view and edit their own profile and change their password. Each GET
 * renders a form. Each valid POST saves through the user manager and redirects back to the profile
 * page with a messageCode, which viewData turns into a localised confirmation. On errors, the POST
 * handlers call the GET handlers directly, so the form is shown again with the entered values and
 * error messages.
 */
package si.elmevo.jtekma.server.web.controllers;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.system.User;

@Controller
@RequestMapping("/my-profile")
public class MyProfileController extends CoreController {

	@RequestMapping(method=RequestMethod.GET)
	public String viewData(HttpServletRequest request,
			Model model,
			@ModelAttribute("user") MyProfileModel myProfileModel,
			BindingResult bindingResult,
			@RequestParam(value="messageCode", required=false, defaultValue="0") Integer messageCode) {
		model.addAttribute("myProfileActive", Boolean.TRUE);

		// The user is reloaded from storage, not taken from the session copy. Only non-null
		// properties are copied into the form model, which keeps the entered values on errors.
		if (!bindingResult.hasErrors()) {
			User user = getManagersList().getUserManager().getById(getUserData().getLoginedUser().getUserId());
			ObjectUtil.copyNotNullProperties(user, myProfileModel);
		}
		
		// Code 1 follows a profile save and code 2 follows a password change; the default 0 and
		// any other value show no message.
		if(messageCode == 1) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "myProfile.text.saved"));
		} else if(messageCode == 2) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "myProfile.text.passwordChanged"));
		}
		
		return "my-profile/my-profile";
	}
	
	@RequestMapping(method=RequestMethod.POST)
	public String postData(HttpServletRequest request,
			Model model,
			@ModelAttribute("user") @Valid MyProfileModel myProfileModel,
			BindingResult bindingResult) {
		if(bindingResult.hasErrors()) {
			// On validation errors the form is shown again without saving, keeping the entered values.
			return viewData(request, model, myProfileModel, bindingResult, 0);
		}
		
		// The stored user is reloaded and only non-null form fields are copied onto it, so
		// properties the form leaves null keep their stored values.
		User user = getManagersList().getUserManager().getById(getUserData().getLoginedUser().getUserId());
		ObjectUtil.copyNotNullProperties(myProfileModel, user);
		getManagersList().getUserManager().updateUser(user);
		
		// Redirecting after the save means a browser refresh does not post the form again.
		return "redirect:/my-profile?messageCode=1";
	}
	
	@RequestMapping(value="/password", method=RequestMethod.GET)
	public String changePassword(HttpServletRequest request,
			Model model,
			@ModelAttribute("password") ChangePasswordModel changePasswordModel,
			BindingResult bindingResult) {
		model.addAttribute("changePasswordActive", Boolean.TRUE);
		
		return "my-profile/change-password";
	}
	
	@RequestMapping(value="/password", method=RequestMethod.POST)
	public String changePasswordPost(HttpServletRequest request,
			Model model,
			@ModelAttribute("password") @Valid ChangePasswordModel changePasswordModel,
			BindingResult bindingResult) {
		// Loaded first because the current-password check needs the stored password value.
		User user = getManagersList().getUserManager().getById(getUserData().getLoginedUser().getUserId());
		
		// The current password is compared with checkPassword against the stored value. An empty
		// entry is refused by the model's constraints.
		if(changePasswordModel.getCurrent() != null && !changePasswordModel.getCurrent().isEmpty()) {
			if(!getManagersList().getUserManager().checkPassword(changePasswordModel.getCurrent(), user.getPassword())) {
				bindingResult.rejectValue("current", "myProfile.error.invalidCurrentPassword");
			}
		}
		
		// The two fields are compared only when both are filled in, so an empty field raises no
		// mismatch error here.
		if(changePasswordModel.getNewPassword() != null && !changePasswordModel.getNewPassword().isEmpty() &&
			changePasswordModel.getConfirmation() != null && !changePasswordModel.getConfirmation().isEmpty()) {
			if(!changePasswordModel.getNewPassword().equals(changePasswordModel.getConfirmation())) {
				bindingResult.rejectValue("confirmation", "myProfile.error.invalidConfirmation");
			}
		}
		
		// Errors from validation and from the two checks above collect in the same BindingResult,
		// so all of them are shown together.
		if(bindingResult.hasErrors()) {
			return changePassword(request, model, changePasswordModel, bindingResult);
		}
		
		// Reached only when every check has passed; the user reloaded above receives the new
		// password.
		user.setPassword(changePasswordModel.getNewPassword());
		getManagersList().getUserManager().updateUsersPassword(user);
		
		return "redirect:/my-profile?messageCode=2";
	}
}
