// Weighing: find competitors by name and club, then save weight, year of birth and categories of each.
const results = document.getElementById('results');
let categories = [];
api('/competition/data/category').then(c => categories = c, err);

document.getElementById('search').onsubmit = e => {
	e.preventDefault();
	const f = e.target;
	api('/weighing/competitors', {name: f.name.value, club: f.club.value, displayPerPage: 50}).then(list => show(results, h('table', {},
		h('tr', {}, ['name', 'club', 'yearOfBirth', 'weight', 'categories'].map(k => h('th', {}, t('weighing.' + k)))),
		list.map(c => {
			const year = h('input', {type: 'number', class: 'num', value: c.yearOfBirth ?? ''}), weight = h('input', {type: 'number', step: '0.1', class: 'num', value: c.weight ?? ''});
			const cats = h('select', {multiple: true, size: 3}, categories.map(x => h('option', {value: x.id, selected: c.categories.includes(x.id)}, x.name)));
			const state = h('span');
			return h('tr', {}, h('td', {}, c.name, ' ', c.surname), h('td', {}, c.club), h('td', {}, year), h('td', {}, weight), h('td', {}, cats),
				h('td', {}, h('button', {onclick: () => api('/weighing/save-competitor', {id: c.id, yearOfBirth: year.value || null, weight: weight.value || null,
					categories: [...cats.selectedOptions].map(o => +o.value)}).then(() => state.textContent = '✓', err)}, t('common.save')), state));
		}))), err);
};
